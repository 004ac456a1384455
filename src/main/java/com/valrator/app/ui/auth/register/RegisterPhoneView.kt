/*
 * Callbacks RegisterPhonePresenter uses to drive the phone sign-in screen and hand off to
 * verification or registration.
 */
package com.valrator.app.ui.auth.register

import com.hannesdorfmann.mosby3.mvp.MvpView

interface RegisterPhoneView : MvpView {
    fun showLoginLoading(shouldShow: Boolean)
    fun showPhoneNumberError(error: String)
    fun openVerifyPhonePage()
    fun startRegistration(providerId: String, phoneNumber: String?)
    fun loginSuccessful()
}
