/*
 * Submits changes to an existing plan. editPlan builds the request from the given builder and
 * sends it with the plan id through the PlanManager shared instance; the view gets the updated
 * Plan or the error once its loading state is cleared.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.PlanEditView;
import com.valrator.businessmodel.managers.plan.PlanManager;
import com.valrator.businessmodel.managers.plan.PlanUcc;
import com.valrator.model.models.Plan;
import com.valrator.model.net.requests.RequestNewPlan;

public class PlanEditPresenter extends MvpRxPresenter<PlanEditView, Plan> {

    /**
     * Fetched once in the constructor and reused by every editPlan call.
     */
    private final PlanUcc mInstance;

    public PlanEditPresenter() {
        mInstance = PlanManager.Companion.getSharedInstance();
    }

    public void editPlan(String planId, RequestNewPlan.Builder planBuilder) {
        getView().showPlanEditionLoading(true);
        subscribe(mInstance.edit(planId, planBuilder.build()));
    }

    @Override
    protected void onNext(Plan plan) {
        getView().showPlanEditionLoading(false);
        getView().showPlanSuccessfullyEdited(plan);
    }

    @Override
    protected void onError(Throwable e) {
        getView().showPlanEditionLoading(false);
        getView().showPlanEditionFailed(e);
    }

    @Override
    protected void onCompleted() {

    }
}
