// Stand-in for Play services base (a device service, not served here): the outcome of a call, with
// the intent that lets the user fix a failure where there is one.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
