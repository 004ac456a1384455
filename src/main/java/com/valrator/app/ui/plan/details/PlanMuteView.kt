/*
 * Screen callbacks for mute progress and for the success or failure of a mute change.
 */
package com.valrator.app.ui.plan.details

import com.hannesdorfmann.mosby3.mvp.MvpView

interface PlanMuteView: MvpView {
    fun onPlanMuteStatusChanged(muted: Boolean)
    fun onChangeMuteStatusFailed(e: Throwable)
    fun onChangingMuteStatus(shouldShow: Boolean)
}
