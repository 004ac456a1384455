/*
 * Drives phone sign-in: sendConfirmationCode starts Firebase phone authentication, and its results
 * arrive in onNext. A verification result stores the verification id and resend token in static
 * fields and opens the verify page. A completed sign-in is exchanged for a backend login. A 401 or
 * forbidden login becomes UnregisteredUserException, which onError turns into startRegistration,
 * while a returned account posts EventLoginSuccessful.
 */
package com.valrator.app.ui.auth.register

import android.app.Activity
import android.text.TextUtils

import com.amplitude.api.Amplitude
import com.google.firebase.auth.PhoneAuthProvider
import com.valrator.app.firebase.FirebaseAuthResult
import com.valrator.app.firebase.FirebasePhoneAuthProvider
import com.valrator.app.firebase.FirebasePhoneVerificationResult
import com.valrator.app.firebase.FirebaseSuccessAuthResult
import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.app.ui.auth.RxUnregisteredUserExceptionTransformer
import com.valrator.app.ui.auth.UnregisteredUserException
import com.valrator.app.ui.auth.verify.VerifyPhoneFragment
import com.valrator.basemodule.bus.BusProvider
import com.valrator.businessmodel.bus.events.EventLoginSuccessful
import com.valrator.businessmodel.managers.user.UserManager
import com.valrator.businessmodel.managers.user.UserUcc
import com.valrator.model.models.UserAccount

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import timber.log.Timber

class RegisterPhonePresenter constructor(private val userManager: UserUcc
= UserManager.getInstance() as UserUcc)
    : MvpRxPresenter<RegisterPhoneView, FirebaseAuthResult>() {

    /**
     * Held apart from the inherited subscriptions, so destroy must cancel it explicitly.
     */
    private var registrationSubscription: Subscription? = null

    fun sendConfirmationCode(activity: Activity, phoneNumber: String) {
        // An empty number stops here with an error message, before any loading indicator is shown.
        if (TextUtils.isEmpty(phoneNumber)) {
            val errorMessage = activity.getString(com.valrator.app.R.string.tpm_please_check_phone_number)
            view.showPhoneNumberError(errorMessage)
            return
        }
        view.showLoginLoading(true)
        Timber.d("PhoneVerification %s", phoneNumber)
        subscribe(FirebasePhoneAuthProvider(activity).authenticate(phoneNumber))
    }

    override fun onNext(result: FirebaseAuthResult) {
        if (result is FirebasePhoneVerificationResult) {
            // Stored statically so the verify screen, created later, can read the values; each new
            // verification result overwrites the previous ones.
            VerifyPhoneFragment.verificationId = result.verificationId
            forceResendingToken = result.resendingToken
            view.showLoginLoading(false)
            view.openVerifyPhonePage()
        } else if (result is FirebaseSuccessAuthResult) {
            val providerId = result.authResult.user.uid
            val phoneNumber: String? = result.authResult.user.phoneNumber
            // The Firebase ID token is sent as a bearer value, with "firebase" as the provider
            // code.
            val authToken = "Bearer " + result.idToken
            registrationSubscription = userManager
                    .loginWithFirebase(authToken, "firebase", providerId)
                    .onErrorResumeNext(RxUnregisteredUserExceptionTransformer<UserAccount>(providerId, phoneNumber))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ responseAccount -> onAccountAvailable(responseAccount) }) { this.onError(it) }
        }
    }

    override fun destroy() {
        super.destroy()
        registrationSubscription?.unsubscribe()
    }

    private fun onAccountAvailable(responseAccount: UserAccount) {
        BusProvider.getBus().post(EventLoginSuccessful(responseAccount))
        val amplitude = Amplitude.getInstance()
        // Analytics are keyed by the account's phone number.
        amplitude.setUserId(responseAccount.phoneNumber)
        view.showLoginLoading(false)
        view.loginSuccessful()
    }

    override fun onError(e: Throwable) {
        view.showLoginLoading(false)
        // A missing account is not shown as an error; it switches to registration with the ids
        // carried by the exception.
        if (e is UnregisteredUserException) {
            view.startRegistration(e.providerId, e.phoneNumber)
        } else {
            view.showPhoneNumberError(e.message ?: "")
        }
    }

    override fun onCompleted() {

    }

    companion object {
        /**
         * Kept in the companion so it outlives this presenter instance; each verification result
         * replaces it.
         */
        var forceResendingToken: PhoneAuthProvider.ForceResendingToken? = null
    }
}
