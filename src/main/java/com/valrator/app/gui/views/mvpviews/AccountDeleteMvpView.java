package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Callbacks for one account deletion request: a loading toggle plus the success and failure
 * outcomes.
 */
public interface AccountDeleteMvpView extends MvpView {

    /**
     * Information for the user that the deletion of account is being done.
     *
     * @param loading true if loading, otherwise it must be false
     */
    void onAccountDeleteLoading(boolean loading);

    /**
     * The account deletion request finished successfully.
     */
    void onAccountDeleteSuccess();

    /**
     * Some error occured during account deletion request process.
     *
     * @param e throwable with error message
     */
    void onAccountDeleteFail(final Throwable e);
}
