/*
 * View contract for the plan list: a loading state, the loaded PlanInfo items, or an error.
 */
package com.valrator.app.ui.plan.list;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface PlanListView extends MvpView {

  void showPlansLoading(boolean pullToRefresh);

  void showPlans(List<PlanInfo> data);

  void showError(Throwable e);
}
