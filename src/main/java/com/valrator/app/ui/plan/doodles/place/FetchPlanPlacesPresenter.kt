/*
 * Loads one plan's places through the plan manager and hands each page that arrives in onNext to
 * the view as a success, or any error to the view as a failure.
 */
package com.valrator.app.ui.plan.doodles.place

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc
import com.valrator.model.presentationmodels.PlanPlaceListPage

/**
 * The manager defaults to the shared instance, but another PlanUcc can be passed in.
 */
internal class FetchPlanPlacesPresenter(
        private val planManager: PlanUcc = PlanManager.sharedInstance
) : MvpRxPresenter<FetchPlanPlacesView, PlanPlaceListPage>() {

    fun loadPlanPlaces(planId: String) {
        subscribe(planManager.fetchPlanPlaces(planId))
    }

    override fun onNext(plans: PlanPlaceListPage) {
        view.onPlanPlacesLoadSuccess(plans)
    }

    override fun onError(e: Throwable) {
        view.onPlanPlacesLoadFail(e)
    }
}
