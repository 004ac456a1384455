/*
 * Deletes the user's account through UserManager. deleteAccount turns loading on before the
 * request, and onNext or onError turns it off before the view gets the success or failure
 * callback.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.AccountDeleteMvpView;
import com.valrator.businessmodel.managers.user.UserManager;

public class AccountDeletePresenter extends MvpRxPresenter<AccountDeleteMvpView, Boolean> {


    @Override
    protected void onNext(Boolean accountPlan) {
        getView().onAccountDeleteLoading(false);
        getView().onAccountDeleteSuccess();

    }

    @Override
    protected void onError(Throwable e) {
        getView().onAccountDeleteLoading(false);
        getView().onAccountDeleteFail(e);
    }

    @Override
    protected void onCompleted() {

    }

    public void deleteAccount() {
        getView().onAccountDeleteLoading(true);
        subscribe(UserManager.getInstance().deleteAccount());
    }
}
