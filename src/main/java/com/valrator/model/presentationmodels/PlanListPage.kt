/*
 * Pairs a nullable list of plans with a separately supplied total plan count.
 */
package com.valrator.model.presentationmodels

import com.valrator.model.models.Plan
import org.apache.commons.lang3.builder.ReflectionToStringBuilder

class PlanListPage (

    var planList : List<Plan>?,
    val totalPlanCount: Int

) {

    override fun toString(): String = ReflectionToStringBuilder.toString(this)
}
