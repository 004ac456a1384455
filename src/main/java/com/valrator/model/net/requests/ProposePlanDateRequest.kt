/*
 * Request body carrying a proposed plan date under the JSON key plan_date.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class ProposePlanDateRequest(

    @SerializedName("plan_date")
    val placeId : DateTime

)
