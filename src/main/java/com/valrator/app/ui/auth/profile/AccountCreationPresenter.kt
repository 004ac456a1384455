/*
 * Creates a backend account for a user already signed in with Firebase. getFirebaseUserIdToken
 * fetches a fresh ID token. createFirebaseAccount then fills the builder with locale data and
 * sends the request through the inherited subscribe. The outcome reaches onNext or onError, which
 * update the CreateAccountView.
 */
package com.valrator.app.ui.auth.profile

import com.google.firebase.auth.FirebaseAuth
import com.sellevex.toolkit.ui.AppContext
import com.sellevex.toolkit.utils.DeviceInfoUtil
import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.LocaleManager
import com.valrator.businessmodel.managers.user.UserManager
import com.valrator.model.models.Country
import com.valrator.model.models.Language
import com.valrator.model.models.UserAccount
import com.valrator.model.net.requests.RequestNewFirebaseAccount

import timber.log.Timber

class AccountCreationPresenter constructor(private val userManager: UserManager = UserManager.getInstance())
    : MvpRxPresenter<CreateAccountView, UserAccount>() {

    private fun createFirebaseAccount(builder: UserAccount.Builder, idToken: String, authProvider: String, providerId: String) {
        // Country, language and time zone come from LocaleManager and replace any values the
        // caller set on the builder.
        builder.userCountry(Country(LocaleManager.getInstance().userCountryIdIso3166))
                .language(Language(LocaleManager.getInstance().userLanguageIso6391))
                .timeZone(LocaleManager.getInstance().userTimeZoneID)
        view.showCreationLoading()
        // The device id is sent with the request, alongside the auth provider code and the
        // provider id.
        val requestNewFirebaseAccount = RequestNewFirebaseAccount(builder, authProvider, providerId, DeviceInfoUtil.getDeviceId(AppContext.get()))
        subscribe(userManager.createFirebaseAccount(idToken, requestNewFirebaseAccount))
    }

    fun getFirebaseUserIdToken(builder: UserAccount.Builder, providerCode: String, providerId: String) {
        view.showCreationLoading()
        val firebaseAuth = FirebaseAuth.getInstance()
        // Requires a signed-in Firebase user; with none, this throws before any request starts.
        val firebaseUser = firebaseAuth.currentUser!!
        // true forces a token refresh; the listener runs once the task finishes, whether it
        // succeeded or not.
        firebaseUser.getIdToken(true).addOnCompleteListener { t ->
            val token = if (t.isSuccessful) t.result?.token else null
            if (token != null) createFirebaseAccount(builder, "Bearer " + token, providerCode, providerId)
            else onError(t.exception ?: IllegalStateException("Id token unavailable"))
        }
    }

    override fun onError(e: Throwable) {
        view.cancelLoading()
        view.showCreationError(e)
        Timber.d("onError: %s", e.message)
    }

    override fun onNext(data: UserAccount) {
        view.cancelLoading()
        view.showCreationSuccess(data)
    }
}
