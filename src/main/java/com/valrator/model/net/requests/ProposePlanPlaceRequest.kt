/*
 * Request body carrying a place id, which Gson writes under the key place_id.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class ProposePlanPlaceRequest(

    @SerializedName("place_id")
    val placeId : String

)
