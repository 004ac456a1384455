/*
 * Cancels a plan through PlanManager and forwards the emitted Plan to the view. Loading is
 * switched on in cancelPlan and off at the start of onNext or onError, before the success or
 * failure callback.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.PlanCancelMvpView;
import com.valrator.businessmodel.managers.plan.PlanManager;
import com.valrator.model.models.Plan;

public class PlanCancelPresenter extends MvpRxPresenter<PlanCancelMvpView, Plan> {

    @Override
    protected void onNext(Plan accountPlan) {
        getView().onCancelPlanLoading(false);
        getView().onCancelPlanSuccess(accountPlan);
    }

    @Override
    protected void onError(Throwable e) {
        getView().onCancelPlanLoading(false);
        getView().onCancelPlanFail(e);
    }

    @Override
    protected void onCompleted() {

    }

    private PlanManager planManager = PlanManager.getSharedInstance();

    public void cancelPlan(Plan plan) {
        getView().onCancelPlanLoading(true);
        subscribe(planManager.cancelPlan(plan));
    }
}
