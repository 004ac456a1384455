/*
 * Registration request body with a token and a platform. @JvmOverloads gives Java callers a
 * one-argument constructor that defaults the platform to "gcm".
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestGcmRegistration @JvmOverloads constructor(

    @SerializedName("token")
    val registrationId: String,

    @SerializedName("platform")
    val platform: String = "gcm"
)
