/*
 * Callbacks a screen implements to show progress, result and failure of a date proposal.
 */
package com.valrator.app.ui.plan.doodles.time

import com.hannesdorfmann.mosby3.mvp.MvpView

interface ProposePlanDateView : MvpView {
    fun onPlanDatePropositionFail(e: Throwable)
    fun onPlanDatePropositionSuccess(mark: Boolean)
    fun onPlanDatePropositionLoading(shouldShow: Boolean)
}
