/*
 * Sends a vote, or cancels one, for a plan place through the plan manager. The resulting Boolean
 * goes to the view as the voted state, while completion and errors leave the view unchanged.
 */
package com.valrator.app.ui.plan.doodles.place.adapter

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc

internal class ProposedPlacePresenter(

        private val planManager: PlanUcc = PlanManager.sharedInstance

) : MvpRxPresenter<PlanPlaceMvpView, Boolean>() {

    /**
     * The Int place id is converted to a string for the manager.
     */
    fun likePlace(planId: String, planPlaceId: Int) {
        subscribe(planManager.voteForPlace(planId, planPlaceId.toString()))
    }

    fun dislikePlace(planId: String, planPlaceId: Int) {
        subscribe(planManager.cancelVoteForPlace(planId, planPlaceId.toString()))
    }

    override fun onNext(voted: Boolean) {
        view.updateVoted(voted)
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {

    }
}
