/*
 * Shows plans in a swipe-to-refresh list that switches between loading, empty, error and content
 * panels. PlanListPresenter does the fetching. The fragment asks it for all plans on first view
 * creation, on pull, on an error tap, after creating a plan, after a hide or cancel succeeds and
 * on push events. It also pauses and resumes the presenter's puller in onPause and onResume. Hide
 * and cancel requests arrive as Otto bus events and go to two extra presenters, whose callbacks
 * show dialogs and snackbars. The stopped flag is false only between onStart and onStop, so push
 * events do not refetch outside that window.
 */
package com.valrator.app.ui.plan.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.amplitude.api.Amplitude;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sellevex.toolkit.ui.AppContext;
import com.sellevex.toolkit.utils.ConverterUtils;
import com.sellevex.toolkit.utils.ListUtils;
import com.squareup.otto.Subscribe;
import com.valrator.app.R;
import com.valrator.app.bus.events.EventOnActionCancelPlan;
import com.valrator.app.bus.events.EventOnActionHidePlan;
import com.valrator.app.bus.events.EventPushNotificationReceived;
import com.valrator.app.calendar.CalendarSyncService;
import com.valrator.app.gui.activities.NowCreationActivityIntentBuilder;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.presenters.HidePlanPresenter;
import com.valrator.app.gui.presenters.PlanCancelPresenter;
import com.valrator.app.gui.views.mvpviews.HidePlanMvpView;
import com.valrator.app.gui.views.mvpviews.PlanCancelMvpView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.notifications.AppNotificationManager;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.model.models.Plan;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import timber.log.Timber;

public class TimelineFragment extends MvpFragment<PlanListView, PlanListPresenter>
    implements PlanListView, HidePlanMvpView, PlanCancelMvpView {

  /**
   * Request codes for startActivityForResult and for the Play Services error dialog.
   * REQUEST_PLAN_DETAILS shares the value 1001 with the hide result code checked in
   * onActivityResult, but one is a request code and the other a result code.
   */
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 73;
  private static final int REQUEST_CREATE_PLAN = 1000;
  private static final int REQUEST_PLAN_DETAILS = 1001;

  @Bind(R.id.tpm_fragment_plan_list_recycler_view) RecyclerView recyclerView;
  @Bind(R.id.contentView) SwipeRefreshLayout swipeToRefreshLayout;
  @Bind(R.id.emptyView) View emptyView;
  @Bind(R.id.errorView) View errorView;
  @Bind(R.id.loadingView) View loadingView;

  /**
   * Starts true, so push events before the first onStart cause no fetch.
   */
  private boolean stopped = true;

  private TimelineAdapter adapter;

  @Override public PlanListPresenter createPresenter() {
    return new PlanListPresenter();
  }

  /**
   * Besides the list presenter, attaches the hide and cancel presenters with this fragment as
   * their view, so the bus handlers below can look them up with getPresenter(Class).
   */
  @Override protected void onAttachPresenter() {
    super.onAttachPresenter();
    attach(new HidePlanPresenter(), this);
    attach(new PlanCancelPresenter(), this);
  }

  @Override protected int getFragmentLayout() {
    return R.layout.tpm_fragment_plan_list;
  }

  @Override public void onResume() {
    super.onResume();
    // Guarded against a missing presenter.
    if (getPresenter() != null) {
      getPresenter().resumePuller();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (getPresenter() != null) {
      getPresenter().pausePuller();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is made in onCreate, before any view exists, so onViewCreated attaches the same
    // adapter each time the view is rebuilt.
    adapter = new TimelineAdapter();

    adapter.setOnListItemClickListener((view, position) -> {
      PlanInfo item = (PlanInfo) adapter.getItem(position);
      // Cancelled plans do not open. For any other plan, the new flag is cleared and only that row
      // is redrawn before the details screen opens for a result.
      if (item.getPlan().isCancelled()) {
        return;
      }

      item.setNew(false);
      adapter.notifyItemChanged(position);

      startActivityForResult(
          new PlanDetailsActivityIntentBuilder().plan(item.getPlan()).build(getActivity()),
          REQUEST_PLAN_DETAILS);
    });
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    int accentColor = ContextCompat.getColor(getContext(), R.color.tpm_primary);
    swipeToRefreshLayout.setColorSchemeColors(accentColor);

    swipeToRefreshLayout.setOnRefreshListener(() -> {
      getPresenter().fetchAllPlans(true);
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    HorizontalDividerItemDecoration horizontalDecoration =
        new HorizontalDividerItemDecoration.Builder(getContext()).size(
            ConverterUtils.dp2px(getContext(), 1)).colorResId(R.color.tpm_divider_white).build();
    recyclerView.addItemDecoration(horizontalDecoration);

    errorView.setOnClickListener(v -> {
      getPresenter().fetchAllPlans(true);
    });

    // Only the loading panel is visible at first, and showPlansLoading(false) is the only place
    // that hides it again.
    loadingView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);

    getPresenter().fetchAllPlans(true);
    checkAppNotificationPermission();
  }

  private void checkAppNotificationPermission() {
    AppNotificationManager notificationManager = new AppNotificationManager(getActivity());
    // If notifications for this id are off, a snackbar offers the app settings. Its duration is
    // raised from LENGTH_LONG to 10000 ms (10 s) and its text is forced to white.
    if (!notificationManager.areNotificationsEnabled("com.constantdevelopments.valrator.PLANS")) {
      Snackbar snackbar = Snackbar.make(recyclerView, R.string.tpm_error_notifications_off,
          Snackbar.LENGTH_LONG).setAction(R.string.tpm_notifications_off_settings, view -> {
        new IntentSettingsApp().intentSettingsApp(getActivity());
      });
      snackbar.setDuration((int) TimeUnit.SECONDS.toMillis(10));
      TextView textView =
          (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
      textView.setTextColor(textView.getContext().getResources().getColor(R.color.tpm_white));
      snackbar.show();
    }
  }


  @OnClick(R.id.tpm_fragment_plan_list_plan_creation_fab) public void onPlanCreationClick() {
    Amplitude.getInstance().logEvent("CreatePlan – Launch plan creation");
    Intent intent = new NowCreationActivityIntentBuilder().build(getActivity());
    startActivityForResult(intent, REQUEST_CREATE_PLAN);
  }

  /**
   * True turns on the swipe spinner and leaves the loading panel as it is. False stops the spinner
   * and hides the loading panel.
   */
  @Override public void showPlansLoading(boolean pullToRefresh) {
    swipeToRefreshLayout.setRefreshing(pullToRefresh);
    if (!pullToRefresh) {
      loadingView.setVisibility(View.GONE);
    }
  }

  /**
   * Passes the plans to CalendarSyncService, replaces the adapter data, then counts new items for
   * one summary snackbar. With 5 items of which 2 are new, the format gets 2; with none new, no
   * snackbar appears. Panel visibility follows the adapter's count, so an empty list shows
   * emptyView.
   */
  @Override public void showPlans(List<PlanInfo> data) {
    List<Plan> plans = ListUtils.createListObject(data, PlanInfo::getPlan);
    CalendarSyncService.initSync(getActivity(), plans);
    adapter.setData(data);
    int newCount = 0;
    for (PlanInfo planInfo : data) {
      if (planInfo.isNew()) {
        newCount++;
      }
    }

    if (newCount > 0) {
      SnackbarUtils.showInfo(getView(),
          getString(R.string.tpm_timeline_new_plan_format, newCount));
    }

    boolean showEmpty = adapter.getItemCount() == 0;
    recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    errorView.setVisibility(View.GONE);
  }

  /**
   * Leaves the loading panel and the spinner untouched; tapping errorView refetches.
   */
  @Override public void showError(Throwable e) {
    errorView.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
  }

  /**
   * Each start clears shown notifications and the launcher badge count, then checks Play Services.
   */
  @Override public void onStart() {
    super.onStart();
    stopped = false;
    new AppNotificationManager(getActivity()).removeNotifications();
    ShortcutBadger.removeCount(AppContext.get());
    checkGooglePlayServices();
  }

  private void checkGooglePlayServices() {
    try {
      GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

      int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(AppContext.get());
      // The dialog is shown only for an error the user can resolve. Any exception is logged and
      // otherwise ignored.
      if (resultCode != ConnectionResult.SUCCESS && googleApiAvailability.isUserResolvableError(
          resultCode)) {
        googleApiAvailability.getErrorDialog(getActivity(), resultCode,
            PLAY_SERVICES_RESOLUTION_REQUEST).show();
      }
    } catch (Exception e) {
      Timber.e(e, "Cannot make google play services available");
    }
  }

  @Override public void onStop() {
    super.onStop();
    stopped = true;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A created plan is added to the list at once, marked not new, and a full fetch follows. data
    // must carry the created plan under the extra read below.
    if (requestCode == REQUEST_CREATE_PLAN) {
      if (resultCode == Activity.RESULT_OK) {
        Plan plan = data.getParcelableExtra("extra_plan_created");
        adapter.addNewPlans(Collections.singletonList(new PlanInfo(plan, false)));
        getPresenter().fetchAllPlans(true);
      }
    }

    // Result 1001 removes the hidden plan from the adapter and confirms it with a snackbar. Result
    // 1002 passes the changed plan to the adapter's updatedItem.
    if (requestCode == REQUEST_PLAN_DETAILS) {
      // plan was hidden from the details screen
      if (resultCode == 1001) {
        SnackbarUtils.showInfo(getView(), R.string.tpm_plan_hide_success);

        Plan plan = data.getParcelableExtra("result_plan");
        adapter.remove(new PlanInfo(plan, false));
      }
      // plan was changed in the details screen
      if (resultCode == 1002) {
        Plan plan = data.getParcelableExtra("result_plan");
        adapter.updatedItem(plan);
      }
    }
  }

  @Subscribe public void onEventPushNotificationReceived(EventPushNotificationReceived event) {
    if (!stopped) {
      // there is some push notification arrived
      // if fragment is started - fetch data
      getPresenter().fetchAllPlans(false);
    }
  }

  /**
   * Bus events are forwarded to the matching presenter, and results come back through the
   * onPlanHide and onCancelPlan callbacks below.
   */
  @Subscribe public void onEventOnActionHidePlan(EventOnActionHidePlan event) {
    Plan plan = event.getPlan();
    HidePlanPresenter hidePlanPresenter = (HidePlanPresenter) getPresenter(HidePlanPresenter.class);
    hidePlanPresenter.hide(plan);
  }

  @Subscribe public void onEventOnActionCancelPlan(EventOnActionCancelPlan event) {
    Plan plan = event.getPlan();
    PlanCancelPresenter planCancelPresenter = (PlanCancelPresenter) getPresenter(PlanCancelPresenter.class);
    planCancelPresenter.cancelPlan(plan);
  }

  /**
   * The flag opens a progress dialog when true and closes it when false. The cancel flow uses the
   * same pattern.
   */
  @Override public void onPlanHideLoading(boolean pullToRefresh) {
    if (pullToRefresh) {
      showDialog(DialogHelper.getProgressDialog(getActivity()).build());
    } else {
      cancelDialog();
    }
  }

  /**
   * Success refetches the whole list instead of editing the adapter, then confirms with a
   * snackbar.
   */
  @Override public void onPlanHideSuccess(Plan plan) {
    getPresenter().fetchAllPlans(true);
    SnackbarUtils.showSuccess(getView(), R.string.tpm_plan_hide_success);
  }

  @Override public void onPlanHideError(Throwable error) {
    showDialog(DialogHelper.getGenericErrorDialog(getActivity()).build());
  }

  @Override public void onCancelPlanLoading(boolean pullToRefresh) {
    if (pullToRefresh) {
      showDialog(DialogHelper.getProgressDialog(getActivity()).build());
    } else {
      cancelDialog();
    }
  }

  @Override public void onCancelPlanSuccess(Plan plan) {
    getPresenter().fetchAllPlans(true);
    SnackbarUtils.showSuccess(getView(), R.string.tpm_success);
  }

  /**
   * Cancel failure shows a snackbar, while hide failure above shows a dialog.
   */
  @Override public void onCancelPlanFail(Throwable error) {
    SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
  }
}
