/*
 * Logs the user out. It records a Logout analytics event, clears the analytics user id, shows
 * progress, then runs the user manager's logout and reports the outcome to the view.
 */
package com.valrator.app.gui.presenters

import com.amplitude.api.Amplitude
import com.valrator.app.gui.views.mvpviews.LogoutView
import com.valrator.businessmodel.managers.user.UserManager

class LogoutPresenter(private val userManager: UserManager = UserManager.getInstance()) : MvpRxPresenter<LogoutView, Boolean>() {

    fun logout() {

        Amplitude.getInstance()
                .logEvent("Logout")

        Amplitude.getInstance()
                .setUserId(null)

        view.logoutProgress()

        subscribe(userManager.logout()
                .onErrorReturn { true })
    }

    override fun onNext(data: Boolean?) {
        //do nothing
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        view.logoutError()
    }

    override fun onCompleted() {
        view.logoutSuccess()
    }
}
