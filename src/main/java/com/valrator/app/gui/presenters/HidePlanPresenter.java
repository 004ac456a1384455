/*
 * Hides a plan through the shared PlanManager and gives the view the Plan the request emits.
 * Loading is turned on before the call and off in onNext or onError, ahead of the success or error
 * callback.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.HidePlanMvpView;
import com.valrator.businessmodel.managers.plan.PlanManager;
import com.valrator.model.models.Plan;

public class HidePlanPresenter extends MvpRxPresenter<HidePlanMvpView, Plan> {

    @Override
    protected void onNext(Plan hiddenPlan) {
        getView().onPlanHideLoading(false);
        getView().onPlanHideSuccess(hiddenPlan);

    }

    @Override
    protected void onError(Throwable e) {
        getView().onPlanHideLoading(false);
        getView().onPlanHideError(e);
    }

    @Override
    protected void onCompleted() {

    }

    public void hide(Plan plan) {
        getView().onPlanHideLoading(true);
        subscribe(PlanManager.Companion.getSharedInstance().hide(plan));

    }
}
