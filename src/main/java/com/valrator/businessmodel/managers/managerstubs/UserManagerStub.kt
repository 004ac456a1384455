/*
 * Imitates user account operations around one in-memory UserAccountStub that most methods hand
 * back, so every caller of instance sees the same account object. Only login writes to the
 * session, storing a random token and user id before announcing the login on the bus, and logout
 * announces itself after a one-second delay. Username checks alone go to ServerApi, while deletion
 * and quota emit a single null.
 */
package com.valrator.businessmodel.managers.managerstubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.basemodule.bus.BusProvider
import com.valrator.basemodule.bus.events.EventUserLogin
import com.valrator.basemodule.bus.events.EventUserLogout
import com.valrator.businessmodel.managers.user.UserUcc
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.Quota
import com.valrator.model.models.UserAccount
import com.valrator.model.models.stubs.UserAccountStub
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestNewAccount
import com.valrator.model.net.requests.RequestNewFirebaseAccount
import rx.Observable
import java.util.concurrent.TimeUnit

class UserManagerStub private constructor(private val sessionManager: SessionManager = SessionManager.sharedInstance) : UserUcc {
    private val mConnectedUser: UserAccountStub = UserAccountStub()

    override fun loginWithFirebase(authorizationHeader: String, providerCode: String, providerId: String): Observable<UserAccount> =
            Observable.just<UserAccount>(mConnectedUser).doOnNext { userAccount ->
                sessionManager.storeSessionToken(RandomUtil.randomString(19))
                sessionManager.storeUserId(RandomUtil.randomInt())
                BusProvider.getBus().post(EventUserLogin(userAccount.userId))
            }

    override fun fetchUserAccount(): Observable<UserAccount> =
            Observable.just(mConnectedUser)

    override fun getConnectedUser(): Observable<UserAccount> =
            Observable.just<UserAccount>(mConnectedUser)
                    .concatWith(fetchUserAccount())
                    .takeFirst {
                        it != null
                    }

    override fun checkUsername(username: String): Observable<Boolean> =
            ServerApi.getInstance().checkUsernameAvailability(username).map {
                it.data.isAvailable
            }

    override fun createAccount(requestNewAccount: RequestNewAccount): Observable<UserAccount> =
            Observable.just(mConnectedUser)

    override fun createFirebaseAccount(authorizationHeader: String, requestNewFirebaseAccount: RequestNewFirebaseAccount): Observable<UserAccount> =
            Observable.just(mConnectedUser)

    override fun logout(): Observable<Boolean> =
            Observable.just(true)
                    .delay(1, TimeUnit.SECONDS)
                    .doOnNext { BusProvider.getBus().post(EventUserLogout()) }

    override fun deleteAccount(): Observable<Boolean> = Observable.just(null)
    override fun fetchQuota(): Observable<Quota> = Observable.just(null)

    companion object {
        val instance = UserManagerStub()
    }
}
