/*
 * Receives plan place loading results; the failure callback does nothing by default, so
 * implementers may ignore it.
 */
package com.valrator.app.ui.plan.doodles.place

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.valrator.model.presentationmodels.PlanPlaceListPage

internal interface FetchPlanPlacesView : MvpView {

    fun onPlanPlacesLoadSuccess(planPlaces: PlanPlaceListPage)

    fun onPlanPlacesLoadFail(e: Throwable) {}
}
