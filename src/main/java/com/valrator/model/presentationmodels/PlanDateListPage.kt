/*
 * Pairs a nullable list of plan dates with a separately supplied total count.
 */
package com.valrator.model.presentationmodels

import com.valrator.model.models.PlanDate
import org.apache.commons.lang3.builder.ReflectionToStringBuilder

class PlanDateListPage (

    val dateList : List<PlanDate>?,
    val totalDatesCount: Int

) {

    /**
     * Reflection reads every field, so added fields appear here without edits.
     */
    override fun toString(): String = ReflectionToStringBuilder.toString(this)
}
