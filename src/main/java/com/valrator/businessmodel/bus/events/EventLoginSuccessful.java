/*
 * Bus event carrying the account of a user after a successful login, set once in the constructor.
 */
package com.valrator.businessmodel.bus.events;

import com.valrator.model.models.UserAccount;

public class EventLoginSuccessful {

    private UserAccount mAccount;

    public EventLoginSuccessful(UserAccount account) {
        mAccount = account;
    }

    public UserAccount getAccount() {
        return mAccount;
    }
}
