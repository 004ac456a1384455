/*
 * View that the vote presenter updates with the place's new voted state.
 */
package com.valrator.app.ui.plan.doodles.place.adapter

import com.hannesdorfmann.mosby3.mvp.MvpView

internal interface PlanPlaceMvpView : MvpView {

    fun updateVoted(voted: Boolean)
}
