/*
 * Drives the connect-to-plan screen: connectToPlan turns progress on and subscribes to the plan
 * manager's connect call, and the Rx callbacks turn progress off before passing the view either
 * the connected plan or the error, which is also logged.
 */
package com.valrator.app.ui.plan.details

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.businessmodel.managers.plan.PlanUcc
import com.valrator.model.models.Plan

import timber.log.Timber

class ConnectToPlanPresenter(
        private val planManager: PlanUcc = PlanManager.sharedInstance
) : MvpRxPresenter<ConnectToPlanView, Plan>() {

    fun connectToPlan(planToken: String, planId: String) {
        view.onConnectingToPlan(true)
        subscribe(planManager.connectToPlan(planToken, planId))
    }

    override fun onNext(plan: Plan) {
        view.onConnectingToPlan(false)
        view.onConnectedToPlan(plan)
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Cannot add user to the plan")
        view.onConnectingToPlan(false)
        view.onConnectToPlanFailed(e)
    }
}
