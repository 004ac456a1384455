/*
 * Loads a plan's proposed dates through the plan manager, sorts them by date, and hands the
 * resulting page to the view. If the request fails, the error goes to the view instead.
 */
package com.valrator.app.ui.plan.doodles.time

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc
import com.valrator.model.presentationmodels.PlanDateListPage

class FetchPlanDatesPresenter(private val planManager: PlanUcc = PlanManager.sharedInstance) :
        MvpRxPresenter<FetchPlanDatesView, PlanDateListPage>() {

    fun loadPlanDates(planId: String) {
        subscribe(
                planManager.fetchPlanDates(planId = planId)
                        .map {
                            // The page is rebuilt so the dates come out sorted. A null dateList
                            // stays null. Dates with equal planDate keep their order, since
                            // sortedBy is stable. totalDatesCount is copied unchanged.
                            val planDatePage = PlanDateListPage(
                                    dateList = it.dateList
                                            ?.sortedBy { date -> date.planDate },
                                    totalDatesCount = it.totalDatesCount
                            )

                            planDatePage
                        }
        )
    }

    override fun onNext(plans: PlanDateListPage) {
        view.onPlanDatesLoadSuccess(plans)
    }

    override fun onError(e: Throwable) {
        view.onPlanDatesLoadFail(e)
    }

}
