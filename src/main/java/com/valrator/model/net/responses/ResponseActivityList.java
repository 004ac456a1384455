package com.valrator.model.net.responses;

import com.valrator.model.models.ValratorActivity;

/**
 * Fixes Result to ValratorActivity so Gson can build each element of "data".
 */
public class ResponseActivityList extends PagingResponse<ValratorActivity> {
}
