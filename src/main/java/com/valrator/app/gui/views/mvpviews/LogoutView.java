package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * The progress callback has no off flag, so success or error must end the progress display.
 */
public interface LogoutView extends MvpView {

    /**
     * The logout request is sent, therefore we will give feedback to user
     */
    void logoutProgress();

    /**
     * The logout request is successfully sent and result is positive.
     */
    void logoutSuccess();

    /**
     * Some error occured during logout process.
     */
    void logoutError();
}
