/*
 * Callbacks the connect presenter uses: toggle progress, then receive the connected plan or the
 * error.
 */
package com.valrator.app.ui.plan.details

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.valrator.model.models.Plan

interface ConnectToPlanView: MvpView {

    fun onConnectingToPlan(shouldShow: Boolean)

    fun onConnectToPlanFailed(e: Throwable)

    fun onConnectedToPlan(plan: Plan)
}
