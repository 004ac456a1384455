/*
 * Callback interface a participant list uses to report a tap on its add-participant entry.
 */
package com.valrator.app.ui.plan.participants.adapter

interface AddPlanParticipantListener {
    fun onAddPlanParticipantClicked()
}
