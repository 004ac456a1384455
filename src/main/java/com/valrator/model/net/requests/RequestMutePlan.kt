/*
 * Mute request body whose duration string is sent under the key duration.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestMutePlan(

    @SerializedName("duration")
    val duration: String

) {

    /**
     * These are two preset durations: "1h" and "-1h".
     */
    companion object {
        val DURATION_1_HOUR_FROM_NOW: String = "1h"
        val DURATION_1_HOUR_BEFORE_START: String = "-1h"
    }
}
