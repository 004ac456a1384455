/*
 * Request body holding a single channel string, serialized by Gson.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestSharePlan(

    @SerializedName("channel")
    val channel: String

)
