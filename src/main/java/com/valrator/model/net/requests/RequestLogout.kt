/*
 * Logout request body that sends the device id under the JSON key device_id.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestLogout(

        @SerializedName("device_id")
        val deviceId: String

) {

}
