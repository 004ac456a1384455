/*
 * Gson maps these contact kinds to and from the JSON strings "-10", "-1", "0" and "1".
 */
package com.valrator.model.models;

import com.google.gson.annotations.SerializedName;

public enum ContactStatus {
    @SerializedName("-10")
    NOT_USER,

    @SerializedName("-1")
    BLOCKED,  // Blocked User

    @SerializedName("0")
    LOCAL_CONTACT,

    @SerializedName("1")
    USER
}
