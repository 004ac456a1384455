/*
 * Request body whose isCancel flag Gson writes under the JSON key cancel.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestCancel(

    @SerializedName("cancel")
    val isCancel: Boolean

) {

}
