/*
 * Contract for the phone verification screen: loading, login errors, resend timer, success,
 * registration handoff and an SMS code read automatically.
 */
package com.valrator.app.ui.auth.verify

import com.hannesdorfmann.mosby3.mvp.MvpView

interface VerifyPhoneView : MvpView {
    fun showLoginLoading(shouldShow: Boolean)

    fun showLoginError(e: Throwable)

    fun startResendCodeTimer()

    fun loginSuccessful()

    fun startRegistration(providerId: String, phoneNumber: String?)

    fun onSmsAvailable(code: String)
}
