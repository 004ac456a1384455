/*
 * Shares a plan on a given channel through the plan manager and reports the loading state, the
 * resulting PlanShare or the error to the view. The loading indicator is switched on before the
 * request and switched off after either success or failure.
 */
package com.valrator.app.gui.presenters

import com.valrator.app.gui.views.mvpviews.PlanShareView
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.model.models.PlanShare

class PlanSharePresenter(
        private val planManager: PlanManager = PlanManager.sharedInstance
) : MvpRxPresenter<PlanShareView, PlanShare>() {

    fun sharePlan(planId: String, channel: String) {
        view.showPlanShareLoading(true)
        subscribe(planManager.sharePlan(planId, channel))
    }

    override fun onNext(data: PlanShare) {
        view.showPlanShareSuccess(data)
        view.showPlanShareLoading(false)
    }

    override fun onError(e: Throwable) {
        view.showPlanShareFailed(e)
        view.showPlanShareLoading(false)
    }
}
