package com.valrator.businessmodel.managers.user;

import com.valrator.model.models.Quota;
import com.valrator.model.models.UserAccount;
import com.valrator.model.net.requests.RequestNewAccount;
import com.valrator.model.net.requests.RequestNewFirebaseAccount;

import rx.Observable;

/**
 * User account and session operations. Each method returns an RxJava Observable. In UserManager
 * the local effects (stored session, cached account, bus events) happen as the Observable emits,
 * so they run only once the caller subscribes and the server answers. Login and account creation
 * emit the UserAccount from the server response. checkUsername emits the availability flag. logout
 * and deleteAccount emit true on success.
 */
public interface UserUcc {

    /**
     * Log in a user using the firebase token, used by third party signing in options.
     *
     * @param firebaseToken the firebase token
     * @return an observable that emits the logged in userAccount.
     */
    Observable<UserAccount> loginWithFirebase(String firebaseToken,
                                              String providerCode,
                                              String providerId);

    /**
     * Fetch the UserAccount information from the server.
     *
     * @return an observable that emit the userAccount when ready.
     */
    Observable<UserAccount> fetchUserAccount();

    /**
     * Gets the currently connected user.
     *
     * @return an observable that emit the currently connected user.
     */
    Observable<UserAccount> getConnectedUser();

    /**
     * Check if a username is available.
     *
     * @param username the username to check
     * @return if the username can be used or not.
     */
    Observable<Boolean> checkUsername(String username);

    /**
     * Create a new Valrator account.
     *
     * @param newAccount the information of the new account
     * @return an observable that return the new userAccount upon success.
     */
    Observable<UserAccount> createAccount(RequestNewAccount newAccount);

    /**
     * Create a new Valrator account associated to the firebase token used.
     *
     * @param firebaseToken to be associated to the account.
     * @param newAccount the information of the new account
     * @return an observable that return the new userAccount upon success.
     */
    Observable<UserAccount> createFirebaseAccount(String firebaseToken,
                                                  RequestNewFirebaseAccount newAccount);

    /**
     * Disconnect the current user from the backend and broadcast a logout event to other modules.
     *
     * @return isLogged out.
     */
    Observable<Boolean> logout();

    /**
     * Delete current account and make the necessary cleanup.
     *
     * @return boolean indicating a successful account deletion
     */
    Observable<Boolean> deleteAccount();

    /**
     * Fetch limit quotas for the connected user.
     *
     * @return found quota.
     */
    Observable<Quota> fetchQuota();
}
