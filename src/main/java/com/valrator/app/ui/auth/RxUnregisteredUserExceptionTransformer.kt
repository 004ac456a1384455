/*
 * Meant for onErrorResumeNext: it maps a failed login call into a new error Observable that
 * carries the providerId and phone number needed to start registration.
 */
package com.valrator.app.ui.auth

import com.valrator.model.net.error.LocalError
import com.valrator.model.net.error.ResponseError

import retrofit.RetrofitError

import rx.Observable
import rx.functions.Func1

import timber.log.Timber

// Turns authentication failures into UnregisteredUserException; other errors pass through.
class RxUnregisteredUserExceptionTransformer<T> constructor(private val providerId: String,
                                                            private val phoneNumber: String?)
    : Func1<Throwable, Observable<T>> {
    override fun call(error: Throwable): Observable<T> {
        if (error is RetrofitError) {
            val response = error.response
            // Only an HTTP 401 counts; a RetrofitError without a response passes through
            // unchanged.
            if (response != null && response.status == 401) {
                return Observable.error(UnregisteredUserException(error, providerId, phoneNumber))
            }
        } else if (error is ResponseError) {
            val responseError = error as ResponseError
            // Every ResponseError is logged, whether or not it gets converted.
            Timber.e(responseError)
            val localError = responseError.localError
            if (localError == LocalError.AUTH_ACCESS_FORBIDDEN) {
                return Observable.error(UnregisteredUserException(error, providerId, phoneNumber))
            }
        }
        return Observable.error(error)
    }

}
