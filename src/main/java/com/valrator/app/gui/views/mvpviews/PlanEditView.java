package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Plan;

/**
 * Callbacks for editing a plan: a loading toggle, the edited plan on success, or the failure
 * cause.
 */
public interface PlanEditView extends MvpView {

    /**
     * Plan edit process is started, some space for user feedback.
     *
     * @param showLoading true for showing loading animation
     */
    void showPlanEditionLoading(boolean showLoading);

    /**
     * Plan was succesfully edited.
     *
     * @param plan the edited plan
     */
    void showPlanSuccessfullyEdited(final Plan plan);

    /**
     * Some error occured during plan edition process.
     *
     * @param e throwable with error message
     */
    void showPlanEditionFailed(final Throwable e);
}
