/*
 * Request body pairing the current and new password, which Gson writes under snake_case JSON keys.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestPassword (

    @SerializedName("current_password")
    val currentPassword: String,

    @SerializedName("new_password")
    val newPassword: String

)
