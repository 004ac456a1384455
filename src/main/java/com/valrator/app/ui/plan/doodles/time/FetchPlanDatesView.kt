package com.valrator.app.ui.plan.doodles.time

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.valrator.model.presentationmodels.PlanDateListPage

interface FetchPlanDatesView : MvpView {
    fun onPlanDatesLoadFail(e: Throwable) {
        // Errors are ignored unless the view overrides this
    }

    /**
     * From FetchPlanDatesPresenter the dates arrive already sorted by planDate.
     */
    fun onPlanDatesLoadSuccess(planDates: PlanDateListPage)
}
