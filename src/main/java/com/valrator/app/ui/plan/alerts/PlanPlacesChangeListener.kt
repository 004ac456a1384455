/*
 * Callback for each place poll result that contains a list.
 */
package com.valrator.app.ui.plan.alerts

interface PlanPlacesChangeListener {
    fun onPlanPlacesChanged()
}
