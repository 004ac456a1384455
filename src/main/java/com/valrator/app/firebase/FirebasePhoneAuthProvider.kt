/*
 * Wraps Firebase phone sign-in in RxJava observables tied to one Activity. authenticate starts
 * phone verification. When a code is sent, it emits a FirebasePhoneVerificationResult without
 * completing. When verification completes automatically, it chains authenticateWithCredentials
 * into requestIdToken, so the same subscriber then gets a FirebaseSuccessAuthResult and completes.
 * requestIdToken reads the current Firebase user, so it must run after a successful sign-in. Each
 * subscription starts its Firebase call anew.
 */
package com.valrator.app.firebase

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import rx.Observable
import rx.Subscriber
import timber.log.Timber
import java.util.concurrent.TimeUnit

class FirebasePhoneAuthProvider(private val activity: Activity) {

    @JvmOverloads
    fun authenticate(phoneNumber: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken? = null): Observable<FirebaseAuthResult> {
        // unsafeCreate adds no unsubscribe handling, so each callback below checks isUnsubscribed
        // itself.
        return Observable.unsafeCreate(
                Observable.OnSubscribe {
                    subscriber: Subscriber<in FirebaseAuthResult> ->

                    PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, activity, object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                        // Auto-verification feeds the credential through sign-in and then the
                        // token fetch. The outer subscriber is subscribed directly to that chain,
                        // so it receives the success result and then completion, or an error from
                        // either step.
                        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                            Timber.d("Firebase onVerificationCompleted %s %s", phoneAuthCredential.provider, phoneAuthCredential.smsCode)
                            authenticateWithCredentials(phoneAuthCredential)
                                    .flatMap { requestIdToken(it) }
                                    .subscribe(subscriber)
                        }

                        override fun onVerificationFailed(e: FirebaseException) {
                            Timber.e(e, "Firebase onVerificationFailed")
                            // The error is dropped once unsubscribed; the verification request
                            // itself is not cancelled.
                            if (!subscriber.isUnsubscribed) subscriber.onError(e)
                        }

                        override fun onCodeSent(verificationId: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
                            Timber.d("Firebase onCodeSent %s", verificationId)
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onNext(FirebasePhoneVerificationResult(verificationId, forceResendingToken))
                                // Not completed: a later automatic verification still reports to this subscriber.
                            }
                        }
                    }, forceResendingToken)

                })
    }

    /**
     * Signs in with any AuthCredential, for example one built from a verificationId and a typed
     * SMS code. Because the listener is registered with the activity, Firebase removes it when
     * that activity stops.
     */
    fun authenticateWithCredentials(authCredential: AuthCredential): Observable<AuthResult> {
        return Observable.unsafeCreate(
                Observable.OnSubscribe {
                    subscriber: Subscriber<in AuthResult> ->
                    FirebaseAuth.getInstance().signInWithCredential(authCredential)
                            .addOnCompleteListener(activity, object : OnCompleteListener<AuthResult> {
                                override fun onComplete(task: Task<AuthResult>) {
                                    if (subscriber.isUnsubscribed) {
                                        // Subscriber was cancelled, but the task was executed anyway
                                        Timber.w("Received result of firebase signin, but the subscribe is no longer available. The result is " + (if (task.isSuccessful) task.result else null) + ", " + task.exception)
                                        return
                                    }

                                    // A failed task is reported through its exception, and its
                                    // result is not read.
                                    if (!task.isSuccessful) {
                                        subscriber.onError(task.exception)
                                        return
                                    }

                                    subscriber.onNext(task.result)
                                    subscriber.onCompleted()
                                }
                            })
                })
    }

    /**
     * The authResult is not used to find the user. The token comes from FirebaseAuth's current
     * user, and authResult is only passed through alongside it.
     */
    fun requestIdToken(authResult: AuthResult): Observable<FirebaseSuccessAuthResult> {

        val firebaseObservable =
                Observable.OnSubscribe {
                    subscriber: Subscriber<in FirebaseSuccessAuthResult> ->

                    val firebaseAuth = FirebaseAuth.getInstance()
                    val user = firebaseAuth.currentUser
                    // If no user is signed in, an error is raised without contacting Firebase.
                    if (user == null) {
                        subscriber.onError(IllegalStateException("User is not authenticated"))
                        return@OnSubscribe
                    }

                    // Passing true forces a fresh token from the server instead of a cached one.
                    user
                            .getIdToken(true)
                            .addOnCompleteListener(object : OnCompleteListener<GetTokenResult> {
                                override fun onComplete(task: Task<GetTokenResult>) {
                                    if (subscriber.isUnsubscribed) return

                                    if (!task.isSuccessful) {
                                        subscriber.onError(task.exception)
                                        return
                                    }

                                    val token = task.result!!.token!!
                                    subscriber.onNext(FirebaseSuccessAuthResult(authResult, token))
                                    subscriber.onCompleted()
                                }
                            })
                }

        return Observable.unsafeCreate(firebaseObservable)
    }

}
