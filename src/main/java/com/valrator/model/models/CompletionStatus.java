/*
 * Gson reads and writes these completion states as the JSON strings "0" to "3".
 */
package com.valrator.model.models;

import com.google.gson.annotations.SerializedName;

public enum CompletionStatus {
    @SerializedName("0")
    UNDEFINED,

    @SerializedName("1")
    ON_MY_WAY,

    @SerializedName("2")
    I_WILL_BE_LATE,

    @SerializedName("3")
    I_AM_THERE
}
