package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Plan;

/**
 * MvpView interface for plan creation. See {@link MvpView}
 */
public interface PlanCreationView extends MvpView {

    /**
     * Plan creation process is started, some space for user feedback.
     *
     * @param showLoading true for showing loading animation
     */
    void showPlanPreparationLoading(boolean showLoading);

    /**
     * Plan was succesfully prepared and we can proceed with it.
     *
     * @param plan the prepared plan
     */
    void showPlanSuccessfullyPrepared(final Plan plan);

    /**
     * Some error occured during plan preparation process.
     */
    void showPlanPreparedFailed();
}
