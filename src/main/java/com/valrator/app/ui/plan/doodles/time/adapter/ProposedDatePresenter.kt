/*
 * Sends or withdraws a vote for one plan date and passes the returned flag to the view's
 * updateVoted. Completion and errors produce no call to the view.
 */
package com.valrator.app.ui.plan.doodles.time.adapter

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc

class ProposedDatePresenter(private val planManager: PlanUcc = PlanManager.sharedInstance) : MvpRxPresenter<PlanDateMvpView, Boolean>() {

    fun likeDate(planId: String, planDateId: Int) {
        // The numeric date id is sent as its decimal string, so 42 becomes "42".
        subscribe(planManager.voteForDate(planId = planId, planDateId = planDateId.toString()))
    }

    fun dislikeDate(planId: String, planDateId: Int) {
        subscribe(planManager.cancelVoteForDate(planId = planId, planDateId = planDateId.toString()))
    }

    override fun onCompleted() {
    }

    override fun onNext(mark: Boolean) {
        view.updateVoted(mark)
    }

    // Vote errors are ignored
    override fun onError(e: Throwable) {
    }

}
