/*
 * Callback fired by the add button in the adapter's trailing add-place row.
 */
package com.valrator.app.ui.plan.doodles.place.adapter

internal interface AddPlanPlaceListener {

    fun onAddPlanPlaceClicked()
}
