/*
 * Asks whether the plan may be used, given the action to run.
 */
package com.valrator.app.ui.plan

interface PlanInteractionDelegate {
    fun canInteractWithPlan(
            action: () -> Unit
    ): Boolean
}
