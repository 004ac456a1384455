/*
 * Proposes a place for a plan through the plan manager. It shows the view's loading indicator
 * before the request is subscribed and hides it again before either the success or the failure
 * result is reported.
 */
package com.valrator.app.ui.plan.doodles.place

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc

internal class ProposePlanPlacePresenter(
        private val planManager: PlanUcc = PlanManager.sharedInstance
) : MvpRxPresenter<ProposePlanPlaceView, Boolean>() {

    fun proposePlace(planId: String, placeId: String) {
        view.onPlanPlacePropositionLoading(true)

        subscribe(planManager.proposePlace(planId, placeId))
    }

    override fun onNext(ignored: Boolean) {
        // Hiding the indicator before the result callback keeps both outcomes in the same order.
        view.onPlanPlacePropositionLoading(false)
        view.onPlanPlacePropositionSuccess(ignored)
    }

    override fun onError(e: Throwable) {
        view.onPlanPlacePropositionLoading(false)
        view.onPlanPlacePropositionFail(e)
    }
}
