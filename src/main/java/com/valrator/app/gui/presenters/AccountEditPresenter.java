/*
 * Sends an edited UserAccount through UserManager.editAccount and reports the outcome. The method
 * deleteAccount turns loading on, then onNext turns it off and signals success, or onError turns
 * it off and passes the error to the view.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.AccountEditMvpView;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.models.UserAccount;

public class AccountEditPresenter extends MvpRxPresenter<AccountEditMvpView, Boolean> {


    @Override
    protected void onNext(Boolean accountPlan) {
        getView().onAccountEditLoading(false);
        getView().onAccountEditSuccess();

    }

    @Override
    protected void onError(Throwable e) {
        getView().onAccountEditLoading(false);
        getView().onAccountEditFail(e);
    }

    @Override
    protected void onCompleted() {

    }

    public void deleteAccount(UserAccount account) {
        getView().onAccountEditLoading(true);
        subscribe(UserManager.getInstance().editAccount(account));
    }
}
