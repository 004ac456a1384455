package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Callbacks for an account edit request: a loading toggle plus the success and failure outcomes.
 */
public interface AccountEditMvpView extends MvpView {

    /**
     * The account edit request is sent, therefore we will give feedback to user
     *
     * @param pullToRefresh true while the request is in progress
     */
    void onAccountEditLoading(boolean pullToRefresh);

    /**
     * The account edit request is successfully sent and result is positive.
     */
    void onAccountEditSuccess();

    /**
     * Some error occured during account edit process.
     * @param e throwable with error message
     */
    void onAccountEditFail(final Throwable e);
}
