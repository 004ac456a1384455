/*
 * Callbacks the presenter uses: toggle loading, then receive the loaded plan or the failure.
 */
package com.valrator.app.ui.plan.details

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.valrator.model.models.Plan

interface PlanDetailsView: MvpView {

    fun onPlanLoading(shouldShow: Boolean)

    fun onPlanLoadFailed(e: Throwable)

    fun onPlanLoaded(plan: Plan)
}
