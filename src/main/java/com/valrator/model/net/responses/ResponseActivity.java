package com.valrator.model.net.responses;

import android.app.Activity;

/**
 * Empty subclass that only fixes Data so Gson can resolve the payload type.
 */
public class ResponseActivity extends BaseResponse<Activity> {
}
