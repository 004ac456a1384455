/*
 * Shows a plan's meeting time and the dates proposed for it. The plan's creator can set, pick or
 * clear the time, and others can propose new times. The main presenter loads proposed dates, and
 * the details, edit and propose presenters share this fragment as their view and report back
 * through the callbacks below. Every action that changes the meeting time ends in updatePlanDate,
 * and fresh plans go through onPlanLoaded, which replaces the plan field and redraws the header,
 * list and menu. While the fragment is started, it reloads details and dates every ten seconds.
 */
package com.valrator.app.ui.plan.doodles.time;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.devspark.robototextview.widget.RobotoTextView;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.kcode.bottomlib.BottomDialog;
import com.sellevex.toolkit.callbacks.CompletionResult;
import com.sellevex.toolkit.utils.ConverterUtils;
import com.valrator.app.R;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.presenters.PlanEditPresenter;
import com.valrator.app.gui.views.mvpviews.PlanEditView;
import com.valrator.app.gui.views.widgets.TextViewUtils;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.presentationmodels.PlanPresentation;
import com.valrator.app.ui.plan.details.PlanDetailsPresenter;
import com.valrator.app.ui.plan.details.PlanDetailsView;
import com.valrator.app.ui.plan.doodles.time.adapter.AddPlanDateListener;
import com.valrator.app.ui.plan.doodles.time.adapter.DateSelectedListener;
import com.valrator.app.ui.plan.doodles.time.adapter.ProposedDateAdapter;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.model.models.Plan;
import com.valrator.model.net.requests.RequestNewPlan;
import com.valrator.model.presentationmodels.PlanDateListPage;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@FragmentWithArgs
public class TimeDoodleFragment extends MvpFragment<FetchPlanDatesView, FetchPlanDatesPresenter> implements FetchPlanDatesView, PlanDetailsView, ProposePlanDateView,
        PlanEditView, DateSelectedListener, AddPlanDateListener {

    /**
     * Starts as the argument Plan and is replaced by every Plan that reaches onPlanLoaded, so
     * later requests use the newest copy.
     */
    @Arg
    Plan plan;

    /**
     * Holds the proposed dates, the select mode and the add-row flag; menu visibility and the
     * empty view both read from it.
     */
    private ProposedDateAdapter adapter;
    private Button editMeetingTimeButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RobotoTextView meetingTimeView;
    private RecyclerView proposedDatesView;
    private TextView emptyView;
    private View contentView;
    /**
     * Resolved once in onViewCreated; updateTimeText uses the secondary colour as the base and
     * passes the primary colour to TextViewUtils.
     */
    private int textPrimaryColor;
    private int textSecondaryColor;
    private PlanDetailsPresenter planDetailsPresenter;
    private PlanEditPresenter planEditPresenter;
    private ProposePlanDatePresenter proposePlanDatePresenter;
    private Subscription updateSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the add-time action inflated in onCreateOptionsMenu would never show.
        setHasOptionsMenu(true);
    }

    @Override
    public FetchPlanDatesPresenter createPresenter() {
        return new FetchPlanDatesPresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        meetingTimeView = view.findViewById(R.id.meetingTimeView);
        proposedDatesView = view.findViewById(R.id.proposedDatesList);
        editMeetingTimeButton = view.findViewById(R.id.editMeetingTimeButton);
        editMeetingTimeButton.setOnClickListener((View v) -> onChangeMeetingTimeClicked());
        emptyView = view.findViewById(R.id.emptyView);
        contentView = view.findViewById(R.id.contentView);
        swipeRefreshLayout = view.findViewById(com.constantdevelopments.valrator.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.tpm_accent_200),
                ContextCompat.getColor(getContext(), R.color.tpm_primary));
        textPrimaryColor = ContextCompat.getColor(getContext(), R.color.tpm_text_dark);
        textSecondaryColor = ContextCompat.getColor(getContext(), R.color.tpm_text_dark_secondary);
        // The adapter must exist before onPlanLoaded runs, because onPlanLoaded sets its add
        // option and updateEmptyView reads its item count.
        adapter = new ProposedDateAdapter(plan);
        adapter.setDateSelectedListener(this);
        adapter.setAddPlanDateListener(this);
        // Draws the argument plan at once, before any reload; proposedDatesView and emptyView are
        // bound above, and updateEmptyView needs both.
        onPlanLoaded(plan);
        proposedDatesView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        proposedDatesView.setAdapter(adapter);
        proposedDatesView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(ConverterUtils.dp2px(getContext(), 1))
                .colorResId(R.color.tpm_divider_white)
                .build());
        // Only the plan's creator can change the meeting time, so the button is hidden for
        // everyone else.
        editMeetingTimeButton.setVisibility(plan.isCreatorConnectedUser() ? View.VISIBLE : View.GONE);
        // Pull to refresh reloads the same pair as the timer: plan details and proposed dates.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            planDetailsPresenter.loadPlanDetails(plan.getPlanId());
            getPresenter().loadPlanDates(plan.getPlanId());
        });
        // Each touch is also forwarded to contentView; returning false lets the swipe layout still
        // handle the gesture itself.
        swipeRefreshLayout.setOnTouchListener((v, event) -> {
            contentView.onTouchEvent(event);
            return false;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // With zero initial delay, interval fires at once and then every ten seconds, so each
        // start reloads straight away. Its ticks arrive off the main thread, so observeOn moves
        // them to the main thread before the presenters are called.
        updateSubscription = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(t -> {
                    planDetailsPresenter.loadPlanDetails(plan.getPlanId());
                    getPresenter().loadPlanDates(plan.getPlanId());
                }).subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guards against an onStop with no subscription made; the next onStart creates a fresh
        // one.
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tpm_menu_plan_times, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Follows the adapter's add-option rule and is also hidden in select mode. A guest sees
        // the action whenever select mode is off; the creator sees it only while no meeting time
        // is set.
        menu.findItem(R.id.actionAddTime).setVisible(!adapter.isSelectMode() && (!plan.isCreatorConnectedUser() || plan.getPlanDateTime() == null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAddTime) {
            proposePlanTime();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws every row for the new mode and relabels the button as close while selecting. It also
     * invalidates the menu so onPrepareOptionsMenu can hide the add action.
     */
    private void updateSelectMode(boolean selectMode) {
        adapter.setSelectMode(selectMode);
        adapter.notifyDataSetChanged();
        editMeetingTimeButton.setText(selectMode ? R.string.tpm_close : R.string.tpm_edit);
        getActivity().invalidateOptionsMenu();
    }

    private void updateTimeText(Plan plan) {
        PlanPresentation objPlanPresentation = new PlanPresentation();
        String strDate = objPlanPresentation.getRelativeOnlyDate(plan.getPlanType(), plan.getPlanDateTime(), true);
        String strTime = objPlanPresentation.getRelativeTimes(plan.getPlanDateTime());
        // hasDate is true when the date text is one of five fixed labels (to be defined, now,
        // asap, after work, tonight). Such a label is shown alone in the normal typeface; any
        // other date gets the time appended after a space and is shown bold.
        boolean hasDate = strDate.equals(getString(R.string.tpm_plan_time_to_be_defined)) || strDate.equals(getString(R.string.tpm_now)) || strDate
                .equals(getString(R.string.tpm_plan_creation_date_asap)) || strDate.equals(getString(R.string.tpm_plan_creation_date_after_work)) || strDate
                .equals(getString(R.string.tpm_plan_creation_date_tonight));
        String timeText = !hasDate ? strDate + " " + strTime : strDate;
        Typeface timeTextStyle = !hasDate ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        meetingTimeView.setTypeface(timeTextStyle);
        meetingTimeView.setTextColor(textSecondaryColor);
        TextViewUtils.applyTextColorSpannable(meetingTimeView, timeText, textPrimaryColor);
    }

    /**
     * While select mode is on, the button acts as close and leaves the mode without opening the
     * sheet.
     */
    public void onChangeMeetingTimeClicked() {
        if (adapter.isSelectMode()) {
            updateSelectMode(false);
            return;
        }
        BottomDialog.Builder builder = new BottomDialog.Builder(getActivity())
                .setCancelText(getString(R.string.tpm_message_cancel))
                .setItems(R.menu.tpm_menu_plan_time_edit);

        // Options that could do nothing are removed: picking from proposals needs at least one
        // proposed date, and clearing needs a current time.
        if (adapter.getProposedDates() == null || adapter.getProposedDates().isEmpty()) {
            builder.removeItem(R.id.actionSelectProposed);
        }
        if (plan.getPlanDateTime() == null) {
            builder.removeItem(R.id.actionClearTime);
        }

        BottomDialog dialog = builder.build();
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setListener(itemId -> {
            switch (itemId) {
                case R.id.actionSelectProposed:
                    updateSelectMode(true);
                    break;
                case R.id.actionSelectCustom:
                    editPlanTime();
                    break;
                case R.id.actionClearTime:
                    // Sending a null time is how the meeting time is cleared.
                    updatePlanDate(null);
                    break;
            }
            return null;
        });
    }

    /**
     * Opens a bottom-sheet picker limited to future moments up to two years ahead, in 5-minute
     * steps and 24-hour format. Each picked Date is passed to result as a Joda DateTime.
     */
    private void selectDay(CompletionResult<DateTime> result) {
        Calendar defaultDate = Calendar.getInstance();
        // This Calendar, two years from now, serves only as maxDateRange; the picker opens at new
        // Date().
        defaultDate.add(Calendar.YEAR, 2);
        new SingleDateAndTimePickerDialog.Builder(getActivity())
                .bottomSheet()
                .curved()
                .minutesStep(5)
                .displayAmPm(false)
                .mustBeOnFuture()
                .setDateCyclic(false)
                .setTimeCyclic(true)
                .defaultDate(new Date())
                .maxDateRange(defaultDate.getTime())
                .listener(date -> result.onComplete(new DateTime(date)))
                .display();
    }

    private void proposePlanTime() {
        selectDay(time -> {
            // A time already in the proposal list is refused with a toast, so no duplicate is
            // sent.
            if (adapter.hasDate(time)) {
                Toast.makeText(getActivity(), R.string.tpm_error_time_already_proposed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Compared to the minute, with seconds and millis zeroed on both sides. A meeting at
            // 18:30:15.200 and a pick of 18:30:00.000 both become 18:30:00.000 and count as the
            // same.
            boolean isSame = plan.getPlanDateTime() != null &&
                    plan.getPlanDateTime().withMillisOfSecond(0).withSecondOfMinute(0).equals(time.withMillisOfSecond(0).withSecondOfMinute(0));
            if (isSame) {
                Toast.makeText(getActivity(), R.string.tpm_error_plan_time_same_to_proposed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a new time that differs from the meeting time reaches the propose presenter;
            // its success callback reloads the date list.
            proposePlanDatePresenter.proposeDate(plan.getPlanId(), time);
        });
    }

    private void editPlanTime() {
        // The picked time goes straight to updatePlanDate, replacing the meeting time without the
        // duplicate checks used for proposals.
        selectDay(this::updatePlanDate);
    }

    @Override
    protected void onAttachPresenter() {
        super.onAttachPresenter();
        // Each extra presenter is created once, and the same instance is attached again on every
        // attach, with this fragment as its view.
        if (planEditPresenter == null) {
            planEditPresenter = new PlanEditPresenter();
        }
        attach(planEditPresenter, this);
        if (planDetailsPresenter == null) {
            planDetailsPresenter = new PlanDetailsPresenter();
        }
        attach(planDetailsPresenter, this);
        if (proposePlanDatePresenter == null) {
            proposePlanDatePresenter = new ProposePlanDatePresenter();
        }
        attach(proposePlanDatePresenter, this);
    }

    @Override
    protected void onDetachPresenter() {
        super.onDetachPresenter();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tpm_fragment_time_doodle;
    }

    @Override
    public void onPlanLoaded(Plan plan) {
        // The field is stored first because updatePlanDate, the timer and the refresh all read it
        // for the plan id and current values.
        this.plan = plan;
        updateTimeText(this.plan);
        // Guests may always add a time; the creator may only while no meeting time is set.
        adapter.setShowAddOption(!plan.isCreatorConnectedUser() || plan.getPlanDateTime() == null);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        PlanPresentation objPlanPresentation = new PlanPresentation();
        // The header shows the creator, the plan text and how long ago the plan was created; the
        // cast requires the host to be a SingleFragmentActivity.
        String sinceTimeDescriptionLabel = objPlanPresentation.getRelativeTimeCountDays(this.plan.getCreatedDateTime());
        ((SingleFragmentActivity) getActivity()).setExpandableActionBar(this.plan.getCreator().getDisplayName(), this.plan.getCreator().getInitials(), this.plan.getWhat(),
                this.plan.getCreator().getPictureUrl(), this.plan.getCreatedDateTime(), sinceTimeDescriptionLabel);
        // Re-runs onPrepareOptionsMenu, since add-time visibility depends on the creator and time
        // fields just replaced.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPlanLoadFailed(Throwable error) {

    }

    @Override
    public void onAddPlanDateClicked() {
        proposePlanTime();
    }

    @Override
    public void showPlanEditionLoading(boolean active) {
        // A blocking progress dialog covers the edit request while it runs.
        updateProgress(active);
    }

    @Override
    public void showPlanEditionFailed(Throwable error) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }

    @Override
    public void showPlanSuccessfullyEdited(Plan plan) {
        // An edited plan takes the same path as a freshly loaded one, so the header, list and menu
        // all update.
        onPlanLoaded(plan);
    }

    @Override
    public void onDateSelected(@NotNull DateTime dateTime) {
        // Select mode is left first, so the list is back to normal before the edit request goes
        // out.
        updateSelectMode(false);
        updatePlanDate(dateTime);
    }

    private void updatePlanDate(DateTime dateTime) {
        // Builds on the current plan, then sets the type to null and the date-time to dateTime,
        // which is null when clearing.
        RequestNewPlan.Builder requestPlanCardEditAttrs = new RequestNewPlan.Builder(plan)
                .planType(null)
                .planDateTime(dateTime);
        planEditPresenter.editPlan(plan.getPlanId(), requestPlanCardEditAttrs);
    }

    @Override
    public void onDateClicked(@NotNull DateTime time) {
        // Taps are ignored while selecting, and only the creator may promote a proposed date to
        // the meeting date.
        if (adapter.isSelectMode()) {
            return;
        }
        if (!plan.isCreatorConnectedUser()) {
            return;
        }

        BottomDialog dialog = new BottomDialog.Builder(getActivity())
                .setCancelText(getString(R.string.tpm_message_cancel))
                .setItems(R.menu.tpm_sheet_plan_places_proposed_date)
                .build();

        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setListener(itemId -> {
            if (itemId == R.id.actionSetAsMeetingDate) {
                updatePlanDate(time);
            }
            return null;
        });
    }

    @Override
    public void onPlanLoading(boolean pullToRefresh) {
        // The refresh spinner is stopped here only for loads not started by pull to refresh.
        if (!pullToRefresh) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPlanDatesLoadSuccess(@NotNull PlanDateListPage dates) {
        // The current plan is passed along with the new list.
        adapter.setProposedDates(plan, dates.getDateList());
        updateEmptyView();
    }

    private void updateEmptyView() {
        // hasProposed is true when the adapter has no items; in that case the list is hidden and
        // the empty view is shown.
        boolean hasProposed = adapter.getItemCount() == 0;
        proposedDatesView.setVisibility(hasProposed ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(hasProposed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlanDatesLoadFail(@NotNull Throwable error) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }

    @Override
    public void onPlanDatePropositionLoading(boolean pullToRefresh) {
        // The pullToRefresh flag is used directly to show or hide the progress dialog.
        updateProgress(pullToRefresh);
    }

    @Override
    public void onPlanDatePropositionSuccess(boolean success) {
        // Reloads the proposed dates so the new proposal appears without waiting for the next
        // timer tick.
        getPresenter().loadPlanDates(plan.getPlanId());
    }

    @Override
    public void onPlanDatePropositionFail(@NotNull Throwable error) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }

    private void updateProgress(boolean show) {
        if (show) {
            // A new progress dialog is built for each show.
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }
}
