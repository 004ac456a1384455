/*
 * Sends a date proposal for a plan and runs the view's loading indicator around it. The indicator
 * is shown before the request starts and hidden before the success flag or the error is reported.
 */
package com.valrator.app.ui.plan.doodles.time

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc
import org.joda.time.DateTime

class ProposePlanDatePresenter(private val planManager: PlanUcc = PlanManager.sharedInstance) :
        MvpRxPresenter<ProposePlanDateView, Boolean>() {

    fun proposeDate(planId: String, date: DateTime) {
        // Shown before subscribing, so the indicator is already up if the result comes back
        // immediately.
        view.onPlanDatePropositionLoading(true)
        subscribe(planManager.proposeDate(planId = planId, date = date))
    }

    override fun onNext(mark: Boolean) {
        view.onPlanDatePropositionLoading(false)
        view.onPlanDatePropositionSuccess(mark)
    }

    override fun onError(e: Throwable) {
        view.onPlanDatePropositionLoading(false)
        view.onPlanDatePropositionFail(e)
    }

}
