package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Plan;

/**
 * Callbacks for cancelling a plan. On success the plan as returned by the cancel request is passed
 * back.
 */
public interface PlanCancelMvpView extends MvpView {

    /**
     * Plan cancel request is sent, therefore we will give feedback to user
     *
     * @param pullToRefresh true while the request is in progress
     */
    void onCancelPlanLoading(boolean pullToRefresh);

    /**
     * Result of plan cancel request with success
     *
     * @param plan plan returned by cancel plan request
     */
    void onCancelPlanSuccess(final Plan plan);

    /**
     * Result of plan cancel request with error
     *
     * @param e throwable with error message
     */
    void onCancelPlanFail(final Throwable e);
}
