/*
 * View for proposing a place; it receives the outcome and toggles a loading indicator around the
 * request.
 */
package com.valrator.app.ui.plan.doodles.place

import com.hannesdorfmann.mosby3.mvp.MvpView

internal interface ProposePlanPlaceView : MvpView {

    fun onPlanPlacePropositionSuccess(mark: Boolean)

    fun onPlanPlacePropositionFail(e: Throwable)

    fun onPlanPlacePropositionLoading(shouldShow: Boolean)
}
