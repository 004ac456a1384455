/*
 * Callback through which a listener receives a plan invitation's new status.
 */
package com.valrator.app.ui.plan.join

import com.valrator.model.models.BasePlan

interface OnInvitationStatusChangedListener {
    fun onInvitationStatusChanged(status: BasePlan.InvitationStatus)
}
