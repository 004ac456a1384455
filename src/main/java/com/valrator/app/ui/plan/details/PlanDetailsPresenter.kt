/*
 * Loads a plan for the details view either by id or by link token. Both paths turn loading on and
 * subscribe to the plan manager, and the shared Rx callbacks turn loading off before passing the
 * view the plan or the error.
 */
package com.valrator.app.ui.plan.details

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc
import com.valrator.model.models.Plan

class PlanDetailsPresenter(
        private val planManager: PlanUcc = PlanManager.sharedInstance
) : MvpRxPresenter<PlanDetailsView, Plan>() {

    fun loadPlanDetails(planId: String) {
        view.onPlanLoading(true)
        subscribe(planManager.fetchPlanDetails(planId))
    }

    fun loadPlanDetailsByToken(token: String) {
        view.onPlanLoading(true)
        subscribe(planManager.fetchPlanDetailsByToken(token))
    }

    override fun onNext(plan: Plan) {
        view.onPlanLoading(false)
        view.onPlanLoaded(plan)
    }

    override fun onError(e: Throwable) {
        view.onPlanLoading(false)
        view.onPlanLoadFailed(e)
    }
}
