/*
 * View that ProposedDatePresenter tells whether the latest vote call returned true.
 */
package com.valrator.app.ui.plan.doodles.time.adapter

import com.hannesdorfmann.mosby3.mvp.MvpView

interface PlanDateMvpView : MvpView {
    fun updateVoted(voted: Boolean)
}
