/*
 * Handles user sign-in, account creation, logout, deletion and account queries by wrapping
 * ServerApi calls in RxJava Observables. Each successful login or account creation stores the
 * returned access token and user id through SessionManager, gives the token to NetServer, posts an
 * EventUserLogin on the bus and caches the account in memory. Logout and deletion clear the stored
 * session and that cache. getConnectedUser reads the cache first and falls back to a server fetch,
 * which also refreshes it. Every side effect sits inside an operator, so nothing happens until a
 * returned Observable is subscribed and emits.
 */
package com.valrator.businessmodel.managers.user;

import android.support.annotation.Keep;

import com.sellevex.toolkit.ui.AppContext;
import com.sellevex.toolkit.utils.DeviceInfoUtil;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.basemodule.bus.events.EventUserLogin;
import com.valrator.basemodule.bus.events.EventUserLogout;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.Quota;
import com.valrator.model.models.UserAccount;
import com.valrator.model.net.NetServer;
import com.valrator.model.net.ServerApi;
import com.valrator.model.net.requests.RequestLoginFirebase;
import com.valrator.model.net.requests.RequestLogout;
import com.valrator.model.net.requests.RequestNewAccount;
import com.valrator.model.net.requests.RequestNewFirebaseAccount;
import com.valrator.model.net.responses.BaseResponse;

import rx.Observable;

import timber.log.Timber;

@Keep
public class UserManager implements UserUcc {

    /**
     * Created lazily by getInstance and returned to every later caller.
     */
    private static UserManager sSharedInstance;
    private SessionManager sessionManager;
    private ServerApi serverApi;
    /**
     * In-memory copy of the signed-in account, set by login, account creation and
     * fetchUserAccount, cleared by logout and deleteAccount. Only the token and user id are
     * written to SessionManager; this copy is not.
     */
    private UserAccount mConnectedUser;

    /**
     * Private, so instances come only from getInstance; the ServerApi and SessionManager
     * singletons are fetched once here and reused by every call.
     */
    private UserManager() {
        serverApi = ServerApi.getInstance();
        sessionManager = SessionManager.getSharedInstance();
    }

    public static UserManager getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new UserManager();
        }
        return sSharedInstance;
    }

    @Override
    public Observable<UserAccount> loginWithFirebase(String firebaseToken,
                                                     String providerCode,
                                                     String providerId) {
        // The request carries the device id and the provider code and id; the token itself goes to
        // ServerApi as a separate argument.
        RequestLoginFirebase requestLoginFirebase = new RequestLoginFirebase();
        requestLoginFirebase.setDeviceId(DeviceInfoUtil.getDeviceId(AppContext.get()));
        requestLoginFirebase.setProviderCode(providerCode);
        requestLoginFirebase.setProviderId(providerId);

        // Inside doOnNext, the token is stored and handed to NetServer before EventUserLogin is
        // posted, so both already hold the new token when that event's subscribers run.
        return serverApi.loginFirebase(firebaseToken, requestLoginFirebase)
                        .doOnNext(login -> {
                            String sessionToken = login.getData().getAccessToken();
                            sessionManager.storeSessionToken(sessionToken);
                            sessionManager.storeUserId(login.getData()
                                                            .getUserAccount()
                                                            .getUserId());
                            NetServer.getInstance().setUserToken(sessionToken);

                            BusProvider.getBus()
                                       .post(new EventUserLogin(login.getData()
                                                                     .getUserAccount()
                                                                     .getUserId()));

                            mConnectedUser = login.getData().getUserAccount();
                        })
                        .doOnError(throwable -> {
                            Timber.d("Removing session data due to an error");
                            sessionManager.removeSession();
                        })
                        .map(loginResponse -> loginResponse.getData().getUserAccount());
    }

    /**
     * Reads the persisted session, not mConnectedUser, so this can be true while the in-memory
     * cache is still null.
     */
    public boolean isConnected() {
        return sessionManager.hasSession();
    }

    @Override
    public Observable<UserAccount> fetchUserAccount() {
        // The cache is refreshed inside map, so it is updated once for each response emitted.
        return serverApi.fetchAccount().map(login -> {
            mConnectedUser = login.getData().getUserAccount();
            return login.getData().getUserAccount();
        });
    }

    @Override
    public Observable<UserAccount> getConnectedUser() {
        // With a cached account, this emits at once without a network call. A null cache falls
        // through to a server fetch.
        if (mConnectedUser != null) {
            return Observable.just(mConnectedUser);
        }

        return fetchUserAccount();
    }

    @Override
    public Observable<Boolean> checkUsername(String username) {
        // Emits only the server's availability flag for the given name.
        return serverApi.checkUsernameAvailability(username)
                        .map(response -> response.getData()
                                                 .isAvailable());
    }

    @Override
    public Observable<UserAccount> createAccount(RequestNewAccount newAccount) {
        // Runs the same session setup as loginWithFirebase, but this chain has no doOnError step,
        // so a failure leaves any stored session as it was.
        return serverApi.createAccount(newAccount).doOnNext(login -> {
            String sessionToken = login.getData().getAccessToken();
            sessionManager.storeSessionToken(sessionToken);
            sessionManager.storeUserId(login.getData()
                                            .getUserAccount()
                                            .getUserId());
            NetServer.getInstance().setUserToken(sessionToken);

            BusProvider.getBus().post(new EventUserLogin(login.getData()
                                                              .getUserAccount()
                                                              .getUserId()));

            mConnectedUser = login.getData().getUserAccount();
        }).map(loginResponse -> loginResponse.getData().getUserAccount());
    }

    @Override
    public Observable<UserAccount> createFirebaseAccount(String firebaseToken,
                                                         RequestNewFirebaseAccount newAccount) {
        // Same session setup for an account linked to the given token. There is no doOnError step,
        // as in createAccount.
        return serverApi.createFirebaseAccount(firebaseToken, newAccount)
                        .doOnNext(login -> {
                            String sessionToken = login.getData().getAccessToken();
                            sessionManager.storeSessionToken(sessionToken);
                            sessionManager.storeUserId(login.getData()
                                                            .getUserAccount()
                                                            .getUserId());
                            NetServer.getInstance().setUserToken(sessionToken);

                            BusProvider.getBus().post(new EventUserLogin(login.getData()
                                                                              .getUserAccount()
                                                                              .getUserId()));

                            mConnectedUser = login.getData().getUserAccount();
                        })
                        .map(loginResponse -> loginResponse.getData().getUserAccount());
    }

    @Override
    public Observable<Boolean> logout() {
        // The device id is sent with the logout request.
        String deviceId = DeviceInfoUtil.getDeviceId(AppContext.get());
        RequestLogout requestLogout = new RequestLogout(deviceId);

        // The local session, cache and EventUserLogout are handled only after the server call
        // emits. On error none of them runs. Any emitted result maps to true, so this never emits
        // false.
        return serverApi.logout(requestLogout)
                        .doOnNext(result -> {
                            sessionManager.removeSession();
                            mConnectedUser = null;
                            BusProvider.getBus().post(new EventUserLogout());
                        })
                        .map(response -> true);
    }

    @Override
    public Observable<Boolean> deleteAccount() {
        // On success, this clears the session and cache but posts no EventUserLogout.
        return serverApi.deleteAccount()
                        .doOnNext(res -> {
                            sessionManager.removeSession();
                            mConnectedUser = null;
                        })
                        .map(voidRes -> true);
    }

    /**
     * Emits true once the server call emits. mConnectedUser is left unchanged; fetchUserAccount
     * refreshes it.
     */
    public Observable<Boolean> editAccount(UserAccount userAccount) {
        return serverApi.editAccount(userAccount)
                        .map(voidRes -> true);
    }

    @Override
    public Observable<Quota> fetchQuota() {
        // Unwraps the response envelope so subscribers get the Quota alone.
        return serverApi.fetchUserQuota().map(BaseResponse::getData);
    }
}
