package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Plan;

/**
 * Callbacks for hiding a plan. On success the plan as returned by the request is passed back.
 */
public interface HidePlanMvpView extends MvpView {

    /**
     * Plan hide request is sent, therefore we will give feedback to user
     *
     * @param pullToRefresh true while the request is in progress
     */
    void onPlanHideLoading(boolean pullToRefresh);

    /**
     * Result of plan hide request with success
     *
     * @param plan plan returned by hide plan request
     */
    void onPlanHideSuccess(final Plan plan);

    /**
     * Result of plan hide request with error
     *
     * @param e throwable with error message
     */
    void onPlanHideError(final Throwable e);
}
