/*
 * Pairs a plan with a flag marking it as new since the previous fetch; equality and hashing use
 * only the plan, so the flag never affects matching.
 */
package com.valrator.app.ui.plan.list

import com.valrator.model.models.Plan

class PlanInfo(val plan: Plan, var isNew: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val planInfo = other as PlanInfo?

        return plan == planInfo!!.plan
    }

    override fun hashCode(): Int {
        return plan.hashCode()
    }
}
