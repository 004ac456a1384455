/*
 * Drives phone verification by turning a verification id and SMS code into a Firebase credential,
 * exchanging it for an ID token and logging into the backend with that token, or by asking
 * Firebase to send a new code. The login chain goes to the base class's subscribe, and the onNext,
 * onError and onCompleted overrides report the account, the error or the completion to the view.
 * Resending reads and rewrites shared static state: the resend token in RegisterPhonePresenter and
 * the verification id in VerifyPhoneFragment.
 */
package com.valrator.app.ui.auth.verify

import android.app.Activity
import com.amplitude.api.Amplitude
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.valrator.app.firebase.FirebasePhoneAuthProvider
import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.app.ui.auth.RxUnregisteredUserExceptionTransformer
import com.valrator.app.ui.auth.UnregisteredUserException
import com.valrator.app.ui.auth.register.RegisterPhonePresenter
import com.valrator.basemodule.bus.BusProvider
import com.valrator.businessmodel.bus.events.EventLoginSuccessful
import com.valrator.businessmodel.managers.user.UserManager
import com.valrator.businessmodel.managers.user.UserUcc
import com.valrator.model.models.UserAccount
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * userManager defaults to the UserManager singleton cast to UserUcc, but any UserUcc can be passed
 * in.
 */
class VerifyPhonePresenter(private val userManager: UserUcc = UserManager.getInstance() as UserUcc) : MvpRxPresenter<VerifyPhoneView, UserAccount>() {

    fun signInWithFirebaseCredential(activity: Activity, verificationId: String, verificationCode: String) {
        view.showLoginLoading(true)
        val credential = PhoneAuthProvider.getCredential(verificationId, verificationCode)
        val provider = FirebasePhoneAuthProvider(activity)
        // Each step runs only after the previous one emits: authenticate with the credential,
        // request an ID token, then log in with "Bearer " plus the token, the "firebase" label and
        // the Firebase uid. A login failure goes to RxUnregisteredUserExceptionTransformer with
        // that uid and phone number.
        val loginCompletable = provider.authenticateWithCredentials(credential).flatMap { provider.requestIdToken(it) }
                .flatMap { result ->
                    return@flatMap userManager.loginWithFirebase("Bearer ${result.idToken}", "firebase", result.authResult.user!!.uid)
                            .onErrorResumeNext(RxUnregisteredUserExceptionTransformer<UserAccount>(result.authResult.user!!.uid, result.authResult.user!!.phoneNumber))
                }
        subscribe(loginCompletable)
    }

    fun resendConfirmationCode(activity: Activity, phoneNumber: String) {
        // Without a resend token saved by an earlier verification request, the method returns at
        // once and no loading indicator is shown.
        if (RegisterPhonePresenter.forceResendingToken == null)
            return
        view.showLoginLoading(true)
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                activity,        // Activity (for callback binding)
                object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                        Timber.e("Firebase OK")
                        view.showLoginLoading(false)
                        // smsCode can be null, and then the view is not given a code.
                        phoneAuthCredential.smsCode?.let { view.onSmsAvailable(it) }
                    }

                    override fun onVerificationFailed(e: FirebaseException) {
                        Timber.e("Firebase Failed %s", e.message)
                        view.showLoginLoading(false)
                    }

                    // Saves the new verification id and resend token in the shared static fields
                    // so the next sign-in and the next resend use them, then restarts the resend
                    // timer.
                    override fun onCodeSent(verificationId: String?, forceResendingToken: PhoneAuthProvider.ForceResendingToken?) {
                        Timber.e("Firebase onCodeSent %s", verificationId)
                        VerifyPhoneFragment.verificationId = verificationId
                        RegisterPhonePresenter.forceResendingToken = forceResendingToken
                        view.showLoginLoading(false)
                        view.startResendCodeTimer()
                    }
                }, RegisterPhonePresenter.forceResendingToken) // ForceResendingToken from callbacks
    }

    override fun onNext(responseAccount: UserAccount) {
        BusProvider.getBus().post(EventLoginSuccessful(responseAccount))
        Amplitude.getInstance().setUserId(responseAccount.phoneNumber)
    }


    override fun onError(e: Throwable) {
        Timber.e(e, "Cannot verify phone")
        view.showLoginLoading(false)
        // An UnregisteredUserException sends the user to registration with its provider id and
        // phone number, and any other error is shown as a login error.
        if (e is UnregisteredUserException) {
            view.startRegistration(e.providerId, e.phoneNumber)
        } else {
            view.showLoginError(e)
        }
    }

    override fun onCompleted() {
        view.showLoginLoading(false)
        view.loginSuccessful()
    }

}
