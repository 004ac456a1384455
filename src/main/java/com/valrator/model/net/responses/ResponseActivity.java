/*
 * Reply whose "data" object is read as a single ValratorActivity.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.ValratorActivity;

public class ResponseActivity extends BaseResponse<ValratorActivity> {
}
