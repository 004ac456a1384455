/*
 * Base for plan create and edit screens. It hosts a PlanEditorView found by a subclass-supplied
 * ID, forwards lifecycle calls to it, and answers its clicks: place search, map, schedule pickers
 * and sharing. A PlanSharePresenter is attached next to the main MVP presenter. onClickSharePlan
 * records a channel and sends the plan; the subclass then checks shouldSharePlan and calls
 * onPlanCanBeShared; the presenter reports back through the showPlanShare methods, and success
 * opens a share intent and finishes the activity.
 */
package com.valrator.app.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.kcode.bottomlib.BottomDialog;
import com.sellevex.toolkit.utils.ListUtils;
import com.valrator.app.R;
import com.valrator.app.gui.activities.MapDetailsActivityIntentBuilder;
import com.valrator.app.gui.presenters.PlanSharePresenter;
import com.valrator.app.gui.views.layouts.PlanEditorView;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.app.gui.views.mvpviews.PlanShareView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.places.SearchPlacesActivityIntentBuilder;
import com.valrator.app.utils.ShareIntentHelper;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Contact;
import com.valrator.model.models.Place;
import com.valrator.model.models.Plan;
import com.valrator.model.models.PlanShare;
import com.valrator.model.models.UserInvitee;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public abstract class BasePlanEditorFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> implements PlanEditorView.PlanEditorParent, PlanShareView {


    //region Constants
    private static final int REQUEST_SEARCH_PLACE = 1001;
    //endregion

    //region Fields
    PlanEditorView mPlanEditorView;

    /**
     * Null means no sharing is wanted. onClickSharePlan sets it, and nothing in this class clears
     * it afterwards.
     */
    @Nullable
    private String sharePlanToChannel;

    /**
     * Created lazily on first attach and reused across later attach and detach cycles.
     */
    private PlanSharePresenter planSharePresenter;

    //endregion

    //region Abstraction
    @IdRes
    protected abstract int getPlanEditorViewId();

    //endregion

    //region fragment

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated layout must contain a PlanEditorView under the ID from getPlanEditorViewId,
        // or the cast or the calls below fail.
        mPlanEditorView = (PlanEditorView) view.findViewById(getPlanEditorViewId());
        // Edit mode is set before the view is attached and created.
        mPlanEditorView.setIsEditMode(getIsEditMode());

        mPlanEditorView.attachView(this);
        // Passes null as saved state, so the editor does not restore any bundle state here.
        mPlanEditorView.onCreateView(null);
    }

    public PlanEditorView getPlanEditorView() {
        return mPlanEditorView;
    }
    //endregion

    //region MvpFragment
    @Override
    protected void onAttachPresenter() {
        super.onAttachPresenter();
        // Keeps the same presenter instance when the fragment reattaches.
        if (planSharePresenter == null) {
            planSharePresenter = new PlanSharePresenter();
        }
        // Attaches the share presenter with this fragment as its PlanShareView, alongside the main
        // presenter.
        attach(planSharePresenter, this);
    }

    @Override
    protected void onDetachPresenter() {
        super.onDetachPresenter();
        // Checked because detach may run before any attach has created the presenter.
        if (planSharePresenter != null) planSharePresenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editor is resumed after the fragment, and paused, trimmed or destroyed before it
        // (see below), keeping the editor inside the fragment's lifecycle.
        if (mPlanEditorView != null) mPlanEditorView.onResume();
    }

    @Override
    public void onPause() {
        if (mPlanEditorView != null) mPlanEditorView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        if (mPlanEditorView != null) mPlanEditorView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        if (mPlanEditorView != null) mPlanEditorView.onDestroy();
        super.onDestroy();
    }
    //endregion

    //region OnBackPress
    @Override
    public void onBackPress() {
        // Overrides the base behaviour: back asks for confirmation instead of finishing
        // immediately.
        showCancelDialog();
    }
    //endregion

    //region Navigation

    private void showCancelDialog() {
        // Goes through showDialog, so the dialog is tracked and cancelled on pause. Only the
        // positive action finishes the activity.
        showDialog(DialogHelper
                .getWarningDialog(getActivity(), 0, R.string.tpm_plan_creation_cancel_message)
                .positiveText(R.string.tpm_discard)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    getActivity().finish();
                    dialog.dismiss();
                }).build());
    }
    //endregion

    //region OnClick
    @Override
    public void onClickSelectPlace(String currentId) {
        // A non-empty ID that differs from the "add place" label means a place is already chosen,
        // so the user picks replace, erase or cancel. For example, an empty ID goes straight to
        // search.
        if (StringUtils.isNotEmpty(currentId) && !StringUtils.equals(currentId, getContext().getString(R.string.tpm_plan_creation_add_place))) {
            showDialog(DialogHelper
                    .getSimpleAlertDialog(getActivity(), R.string.tpm_plan_creation_place_action_title, R.string.tpm_plan_creation_place_action_message)
                    .negativeText(R.string.tpm_erase)
                    .negativeColorRes(R.color.tpm_palette_red)
                    .neutralText(android.R.string.cancel)
                    .neutralColorRes(R.color.tpm_text_dark_secondary)
                    .positiveText(R.string.tpm_replace)
                    .positiveColorRes(R.color.tpm_palette_orange)
                    .onPositive((dialog, which) -> {
                        launchPlaceSearch(currentId);
                        dialog.dismiss();
                    })
                    .onNegative((dialog, which) -> {
                        // Erase clears the selected place without opening search.
                        mPlanEditorView.setSelectedPlace(null);
                        dialog.dismiss();
                    })
                    .build());
        } else {
            launchPlaceSearch(currentId);
        }
    }

    /**
     * Returns an empty list by default; subclasses can override it to pass invitees to the place
     * search.
     */
    protected ArrayList<UserInvitee> getPlanParticipants() {
        return new ArrayList<>();
    }

    private void launchPlaceSearch(String currentId) {
        // The participants are copied into a new ArrayList before being given to the intent
        // builder.
        final Intent launchIntent = new SearchPlacesActivityIntentBuilder().query(currentId).invitees(new ArrayList<>(getPlanParticipants())).build(getActivity());
        startActivityForResult(launchIntent, REQUEST_SEARCH_PLACE);
    }

    @Override
    public void onPlanValidated(RequestNewPlan.Builder planBuilder) {
        // A validated plan is handed to the subclass with no extra step.
        onPlanReadyToSend(planBuilder);
    }

    @Override
    public void onClickMap(String planId, List<Contact> participantList, Place place) {
        // Each participant becomes one MapObject; the map screen receives the plan ID, the place
        // and that list, with null as the builder's first argument.
        final List<MapObject> mapObjectList = ListUtils.createListObject(participantList, contact -> new MapObject(contact));
        final Intent intent = new MapDetailsActivityIntentBuilder(null, planId, place, new ArrayList<>(mapObjectList)).build(getActivity());
        startActivity(intent);
    }

    /**
     * True only after onClickSharePlan has run, since that is the only place sharePlanToChannel is
     * set.
     */
    protected final boolean shouldSharePlan() {
        return sharePlanToChannel != null;
    }

    /**
     * Must run after onAttachPresenter, because planSharePresenter is created there.
     */
    protected final void onPlanCanBeShared(Plan plan) {
        planSharePresenter.sharePlan(plan.getPlanId(), sharePlanToChannel);
    }


    @Override
    public final void onPlanUpdated(RequestNewPlan.Builder planBuilder) {
        // Whether or not the built request has invitees, the builder goes to onPlanReadyToSend.
        if (ListUtils.isEmpty(planBuilder.build().getInviteesIdContactList())) {
            onPlanReadyToSend(planBuilder);
        } else {
            onPlanReadyToSend(planBuilder);
        }
    }

    /**
     * Package-private and abstract, so every subclass must live in this package and decide how to
     * send the plan.
     */
    abstract void onPlanReadyToSend(RequestNewPlan.Builder planBuilder);

    /**
     * Create a plan and send a generic sharing intent
     */
    @Override
    public void onClickSharePlan(RequestNewPlan.Builder planBuilder) {
        // The channel is set before sending so that shouldSharePlan is already true when the
        // subclass finishes creating the plan.
        sharePlanToChannel = "generic";
        onPlanReadyToSend(planBuilder);
    }
    //endregion

    //region PlanShareView
    @Override
    public void showPlanShareLoading(boolean active) {
        // While loading, a non-cancelable progress dialog replaces any tracked dialog. When
        // loading ends, the currently tracked dialog is cancelled.
        if (active) {
            showDialog(DialogHelper.getProgressDialog(getActivity()).content(R.string.tpm_plan_share_progress).cancelable(false).build());
        } else {
            cancelDialog();
        }

    }

    @Override
    public void showPlanShareFailed(Throwable e) {
        // Shows a generic error; the throwable's details are not displayed.
        showDialog(DialogHelper.getErrorDialog(getActivity(), R.string.tpm_error_default_title, R.string.tpm_error_default_message).build());
    }

    @Override
    public void showPlanShareSuccess(PlanShare planShare) {
        // Joins the message and URL with a newline into one share text, then closes the editor's
        // activity.
        ShareIntentHelper.INSTANCE.shareText(getActivity(), planShare.getShareMessage() + "\n" + planShare.getShareUrl());
        getActivity().finish();
    }
    //endregion

    //region PlanEditorParent
    @Override
    public void onClickSchedule(DateTime planDate) {
        // The cancel label depends on whether a date is already set.
        final String clearText = getString(planDate != null ? R.string.tpm_plan_creation_date_cancel : R.string.tpm_plan_creation_leave_undefined);
        BottomDialog.Builder builder = new BottomDialog.Builder(getActivity())
                .setTitleText(getString(R.string.tpm_plan_creation_date_title))
                .setCancelText(clearText)
                .setItems(R.menu.tpm_sheet_plan_edit_schedule);

        // Compares now with today at the constant hour, minute 0. If that hour were 18, at 19:30
        // the flag is true and at 17:59 it is false.
        final boolean shouldHideAfterWork = DateTime.now().isAfter(DateTime.now().withHourOfDay(BasePlan.AFTERWORK_HOURS).withMinuteOfHour(0));
        final boolean shouldHideTonightButton = DateTime.now().isAfter(DateTime.now().withHourOfDay(BasePlan.TONIGHT_HOURS).withMinuteOfHour(0));

        //Both approximate times have passed, hide the approximate time entry
        if (shouldHideAfterWork && shouldHideTonightButton) {
            // The approximate-time entry is removed only when both slots have passed; if one slot
            // remains, the sub-sheet still offers it.
            builder.removeItem(R.id.tpm_sheet_plan_edit_schedule_approximate_time);
        }

        if (planDate == null) {
            // "Clear date" makes sense only when a date exists.
            builder.removeItem(R.id.tpm_sheet_plan_edit_schedule_clear_date);
        }

        final BottomDialog dialog = builder.build();
        // The listener is set after show; it returns null for every item, because its function
        // type requires a return value.
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setListener(which -> {
            switch (which) {
                case R.id.tpm_sheet_plan_edit_schedule_approximate_time: {
                    // planDate is passed on so the sub-sheet picks the same cancel label.
                    showApproximateTimeDialog(planDate);
                    break;
                }
                case R.id.tpm_sheet_plan_edit_schedule_clear_date: {
                    // A null type and null date clear the schedule.
                    mPlanEditorView.setSelectedDate(null, null, true);
                    break;
                }
                case R.id.tpm_sheet_plan_edit_schedule_custom: {
                    selectDay(date -> {
                        // A custom pick carries no plan type, only the chosen date.
                        mPlanEditorView.setSelectedDate(null, new DateTime(date), true);
                    });
                    break;
                }
                case R.id.tpm_sheet_plan_edit_schedule_now: {
                    // NOW uses the exact current time.
                    mPlanEditorView.setSelectedDate(BasePlan.PlanType.NOW, DateTime.now(), true);
                    break;
                }
            }
            return null;
        });
    }

    private void showApproximateTimeDialog(DateTime planDate) {
        final String clearText = getString(planDate != null ? R.string.tpm_plan_creation_date_cancel : R.string.tpm_plan_creation_leave_undefined);
        BottomDialog.Builder builder = new BottomDialog.Builder(getActivity())
                .setTitleText(getString(R.string.tpm_plan_creation_date_title))
                .setCancelText(clearText)
                .setItems(R.menu.tpm_sheet_plan_edit_schedule_approximate_time);

        final boolean shouldHideAfterWork = DateTime.now().isAfter(DateTime.now().withHourOfDay(BasePlan.AFTERWORK_HOURS).withMinuteOfHour(0));
        final boolean shouldHideTonightButton = DateTime.now().isAfter(DateTime.now().withHourOfDay(BasePlan.TONIGHT_HOURS).withMinuteOfHour(0));

        // Each slot is removed on its own. For example, after the after-work hour but before the
        // tonight hour, only "tonight" and ASAP remain.
        if (shouldHideAfterWork) {
            builder.removeItem(R.id.tpm_sheet_plan_edit_schedule_after_work);
        }

        if (shouldHideTonightButton) {
            builder.removeItem(R.id.tpm_sheet_plan_edit_schedule_tonight);
        }
        final BottomDialog dialog = builder.build();
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setListener(which -> {
            switch (which) {

                case R.id.tpm_sheet_plan_edit_schedule_asap: {
                    // ASAP is scheduled one hour from now.
                    mPlanEditorView.setSelectedDate(BasePlan.PlanType.ASAP, DateTime.now().plusHours(1), true);
                    break;
                }
                case R.id.tpm_sheet_plan_edit_schedule_after_work: {
                    // withTime sets today's date at the constant hour with zero minutes, seconds
                    // and milliseconds.
                    mPlanEditorView.setSelectedDate(BasePlan.PlanType.AFTERWORK, DateTime.now().withTime(BasePlan.AFTERWORK_HOURS, 0, 0, 0), true);
                    break;
                }
                case R.id.tpm_sheet_plan_edit_schedule_tonight: {
                    mPlanEditorView.setSelectedDate(BasePlan.PlanType.TONIGHT, DateTime.now().withTime(BasePlan.TONIGHT_HOURS, 0, 0, 0), true);
                    break;
                }
            }
            return null;
        });
    }

    private void selectDay(SingleDateAndTimePickerDialog.Listener listener) {
        // Latest selectable date is two years from now.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 2);

        // Shows a bottom-sheet picker in 5-minute steps with a 24-hour clock and future dates
        // only. Time wraps around but dates don't, and it defaults to now.
        new SingleDateAndTimePickerDialog.Builder(getActivity())
                .bottomSheet()
                .curved()
                .minutesStep(5)
                .displayAmPm(false)
                .mustBeOnFuture()
                .setDateCyclic(false)
                .setTimeCyclic(true)
                .maxDateRange(maxDate.getTime())
                .defaultDate(new Date())
                .listener(listener)
                .display();
    }
    //endregion

    //region Optional
    protected boolean getIsEditMode() {
        // Defaults to create mode; subclasses that edit an existing plan return true.
        return false;
    }
    //endregion
}
