/*
 * Provider names that Gson writes as the lowercase strings "digits" and "firebase".
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

public enum RequestProvider {

    @SerializedName("digits")
    DIGITS,

    @SerializedName("firebase")
    FIREBASE
}
