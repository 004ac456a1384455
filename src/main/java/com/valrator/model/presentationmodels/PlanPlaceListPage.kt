/*
 * Pairs a nullable list of plan places with a separately supplied total count.
 */
package com.valrator.model.presentationmodels

import com.valrator.model.models.PlanPlace
import org.apache.commons.lang3.builder.ReflectionToStringBuilder

class PlanPlaceListPage (

    val placeList : List<PlanPlace>?,
    val totalPlacesCount: Int

) {

    /**
     * Reflection reads every field, so added fields appear here without edits.
     */
    override fun toString(): String = ReflectionToStringBuilder.toString(this)
}
