/*
 * Gson reads and writes these friendship states as the JSON strings "0" to "6"; ordinal() matches
 * those codes only while the declaration order is kept.
 */
package com.valrator.model.models;

import com.google.gson.annotations.SerializedName;

public enum FriendStatus {
    @SerializedName("0")
    NOT_FRIEND,

    @SerializedName("1")
    FRIEND,

    @SerializedName("2")
    REQUESTED,

    @SerializedName("3")
    DECLINED_BY_FRIEND,

    @SerializedName("4")
    CANCELED_ME,

    @SerializedName("5")
    DELETED_BY_FRIEND,


    @SerializedName("6")
    DELETE_BY_ME
}
