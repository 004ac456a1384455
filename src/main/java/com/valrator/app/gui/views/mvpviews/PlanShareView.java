package com.valrator.app.gui.views.mvpviews;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.PlanShare;

/**
 * Callbacks for a plan share request. The result passed on success is never null, and failures
 * carry their cause.
 */
public interface PlanShareView extends MvpView {

    /**
     * The plan share request is sent, therefore we will give feedback to user
     *
     * @param showLoading true if progress should be shown
     */
    void showPlanShareLoading(boolean showLoading);


    /**
     * The plan share request is successfully sent and result is obtained.
     *
     * @param planShare result of the plan share request
     */
    void showPlanShareSuccess(@NonNull final PlanShare planShare);

    /**
     * Some error occured during the plan share request
     *
     * @param e error cause
     */
    void showPlanShareFailed(final Throwable e);
}
