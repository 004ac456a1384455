/*
 * Receives taps on the add-date row that ProposedDateAdapter shows at the end of its list.
 */
package com.valrator.app.ui.plan.doodles.time.adapter

interface AddPlanDateListener {
    fun onAddPlanDateClicked()
}
