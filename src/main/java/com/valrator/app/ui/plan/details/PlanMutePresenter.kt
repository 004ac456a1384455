/*
 * Sends mute and unmute requests for a plan and reports them to the view: each call turns progress
 * on, then onNext or onError turns it off and passes on the new muted state or the error.
 */
package com.valrator.app.ui.plan.details

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestMutePlan

class PlanMutePresenter(
        private val serverApi: ServerApi): MvpRxPresenter<PlanMuteView, Boolean>() {

    constructor() : this(ServerApi.getInstance())


    fun mutePlan(planId: String, duration: String) {
        view.onChangingMuteStatus(true)
        // Mapping to true gives onNext the new state whatever the response holds.
        subscribe(serverApi.mutePlan(planId, RequestMutePlan(duration)).map { true })
    }

    fun unmutePlan(planId: String) {
        view.onChangingMuteStatus(true)
        subscribe(serverApi.unmutePlan(planId).map { false })
    }

    override fun onNext(muted: Boolean) {
        view.onChangingMuteStatus(false)
        view.onPlanMuteStatusChanged(muted)
    }

    override fun onError(e: Throwable) {
        this.view.onChangingMuteStatus(false)
        this.view.onChangeMuteStatusFailed(e)
    }
}
