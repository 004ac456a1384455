/*
 * Drives the plan details screen with a main presenter that loads the plan and five helper
 * presenters that join, mute, hide, and share or remove location. Plans from the details
 * presenter, a join, an answer or the edit screen all pass through onPlanLoaded. It stores the
 * plan, drops the token once the user is a participant, updates the activity result and redraws
 * every section through showPlan. Actions that need a joined plan go through canInteractWithPlan,
 * which can park the action in pendingAction until onConnectedToPlan runs it. Action requests show
 * a blocking progress dialog, while plan loads use the toolbar indicator.
 */
package com.valrator.app.ui.plan.details;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.devspark.robototextview.widget.RobotoTextView;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.karumi.dexter.Dexter;
import com.kcode.bottomlib.BottomDialog;
import com.squareup.otto.Subscribe;
import com.valrator.app.R;
import com.valrator.app.bus.EventNewComment;
import com.valrator.app.gui.activities.PlanEditActivityIntentBuilder;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.app.gui.activities.UserConnectionActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.fragments.PlanEditFragment;
import com.valrator.app.gui.presenters.DeletePlanLocationPresenter;
import com.valrator.app.gui.presenters.HidePlanPresenter;
import com.valrator.app.gui.presenters.UpdatePlanLocationPresenter;
import com.valrator.app.gui.views.layouts.InviteeLayout;
import com.valrator.app.gui.views.layouts.PlanHeaderView;
import com.valrator.app.gui.views.layouts.PlanReactionsView;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.app.gui.views.layouts.map.UserMapView;
import com.valrator.app.gui.views.mvpviews.HidePlanMvpView;
import com.valrator.app.gui.views.mvpviews.LocationDeleteMvpView;
import com.valrator.app.gui.views.mvpviews.LocationUpdateMvpView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.presentationmodels.PlanPresentation;
import com.valrator.app.ui.plan.PlanInteractionDelegate;
import com.valrator.app.ui.plan.alerts.AlertMenuActionListener;
import com.valrator.app.ui.plan.alerts.DoodleAlertsMenuHelper;
import com.valrator.app.ui.plan.alerts.DoodlesAlertMenuType;
import com.valrator.app.ui.plan.comment.list.preview.CommentPreviewView;
import com.valrator.app.ui.plan.comment.post.PostCommentView;
import com.valrator.app.ui.plan.doodles.place.PlaceDoodleActivityIntentBuilder;
import com.valrator.app.ui.plan.doodles.time.TimeDoodleActivityIntentBuilder;
import com.valrator.app.ui.plan.participants.PlanParticipantsActivityIntentBuilder;
import com.valrator.app.utils.ShowAlert;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.businessmodel.exceptions.NoLocationException;
import com.valrator.businessmodel.managers.plan.PlanManager;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.CompletionStatus;
import com.valrator.model.models.Contact;
import com.valrator.model.models.Location;
import com.valrator.model.models.Plan;
import com.valrator.model.models.UserInvitee;
import com.valrator.model.net.requests.RequestMutePlan;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;

/**
 * Shows one plan, given as a plan, an id or a share token: header, map, answer buttons, reactions,
 * participants and comments. Joining by token happens on the first interaction, or right away
 * when shouldJoinPlanAutomatically is set. The activity result tells the timeline what changed:
 * 1001 with the hidden plan, 1002 with the latest plan.
 */
@FragmentWithArgs
public class PlanDetailsFragment extends MvpFragment<PlanDetailsView, PlanDetailsPresenter> implements PlanDetailsView,
        ConnectToPlanView, PlanMuteView, HidePlanMvpView, LocationUpdateMvpView, LocationDeleteMvpView,
        AlertMenuActionListener, PlanInteractionDelegate {

    /**
     * Both result codes carry the plan under RESULT_PLAN. The changed code is set again on every
     * load, so the caller gets the last loaded plan; the hidden code is set just before the
     * activity finishes.
     */
    private static final int RESULT_CODE_PLAN_HIDDEN = 1001;
    private static final int RESULT_CODE_PLAN_CHANGED = 1002;
    private static final String RESULT_PLAN = "result_plan";
    /**
     * Matched in onActivityResult; results for any other request code are ignored there.
     */
    private static final int REQUEST_EDIT_PLAN = 200;

    /**
     * It is a Boolean so that an absent argument stays null. Null counts as false because it is
     * read with Boolean.TRUE.equals, and onPlanLoaded clears it after the first token load.
     */
    @Arg(required = false)
    private Boolean shouldJoinPlanAutomatically;
    /**
     * While set, the plan and its comments are read through the token. onPlanLoaded sets it to
     * null once the user is a participant, and loadPlan then falls back to the id.
     */
    @Arg(required = false)
    private String planToken;
    @Arg(required = false)
    private Boolean fromNotification;
    /**
     * Takes precedence over the plan's own id in loadPlan and is overwritten with the id of every
     * loaded plan.
     */
    @Arg(required = false)
    private String planId;
    /**
     * Name of a CompletionStatus whose reaction failed from a notification; it is sent again once.
     */
    @Arg(required = false)
    private String completionStatus;
    /**
     * Replaced on each onPlanLoaded; when passed as an argument, onViewCreated draws it before the
     * first reload arrives.
     */
    @Arg(required = false)
    private Plan plan;

    private PlanHeaderView headerView;
    private UserMapView mapView;
    private View rsvpLayout;
    private Button imInButton;
    private Button maybeButton;
    private Button iCantButton;
    private PlanReactionsView reactionsView;
    private View locationLayout;
    private Button shareLocationButton;
    private Button removeLocationButton;
    private InviteeLayout inviteeLayout;
    private CommentPreviewView commentPreviewView;
    private PostCommentView postCommentView;

    /**
     * These helpers are created lazily in onAttachPresenter and kept in fields, so the same
     * instances are attached to this view again on each later attach.
     */
    private ConnectToPlanPresenter connectToPlanPresenter;
    private PlanMutePresenter planMutePresenter;
    private HidePlanPresenter hidePlanPresenter;
    private UpdatePlanLocationPresenter updateLocationPresenter;
    private DeletePlanLocationPresenter deleteLocationPresenter;
    /**
     * Created on the first load without a token, and dismissed and released in onDestroyView; the
     * next such load creates a new one.
     */
    private DoodleAlertsMenuHelper doodleAlertsMenuHelper;
    /**
     * Holds the answer request chain; it is unsubscribed in onDestroyView so its callbacks do not
     * reach a destroyed view.
     */
    private Subscription replySubscription;
    /**
     * Filled by getSeenTilDateTime and never reset by later loads.
     */
    private DateTime seenTilDateTime;
    /**
     * Runs once joining by token succeeds.
     */
    private Function0<Unit> pendingAction;

    public PlanDetailsFragment() {
    }

    //region Arguments
    public void setShouldJoinPlanAutomatically(Boolean shouldJoinPlanAutomatically) {
        // Private @Arg fields are filled through these setters when the arguments are injected.
        this.shouldJoinPlanAutomatically = shouldJoinPlanAutomatically;
    }

    public void setPlanToken(String planToken) {
        this.planToken = planToken;
    }

    public void setFromNotification(Boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Plan getPlan() {
        return plan;
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public PlanDetailsPresenter createPresenter() {
        return new PlanDetailsPresenter();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tpm_fragment_plan_details;
    }

    @Override
    protected void onAttachPresenter() {
        super.onAttachPresenter();
        // Each helper presenter is attached with this fragment as its view, since the fragment
        // implements every matching view interface.
        if (connectToPlanPresenter == null) {
            connectToPlanPresenter = new ConnectToPlanPresenter();
        }
        attach(connectToPlanPresenter, this);
        if (planMutePresenter == null) {
            planMutePresenter = new PlanMutePresenter();
        }
        attach(planMutePresenter, this);
        if (hidePlanPresenter == null) {
            hidePlanPresenter = new HidePlanPresenter();
        }
        attach(hidePlanPresenter, this);
        if (updateLocationPresenter == null) {
            updateLocationPresenter = new UpdatePlanLocationPresenter();
        }
        attach(updateLocationPresenter, this);
        if (deleteLocationPresenter == null) {
            deleteLocationPresenter = new DeletePlanLocationPresenter();
        }
        attach(deleteLocationPresenter, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is built here and given the layout's name, description, user image, place and
        // time views to fill.
        headerView = new PlanHeaderView(getContext());
        RobotoTextView timeTextView = view.findViewById(R.id.tpm_fragment_plan_details_time_text_view);
        RobotoTextView placeTextView = view.findViewById(R.id.tpm_fragment_plan_details_place_text_view);
        headerView.setView(view.findViewById(R.id.tpm_fragment_plan_details_name_text_view),
                view.findViewById(R.id.tpm_fragment_plan_details_description_text_view),
                view.findViewById(R.id.tpm_fragment_plan_details_user_image_view),
                placeTextView, timeTextView);
        headerView.setColor(ContextCompat.getColor(getContext(), R.color.tpm_primary),
                ContextCompat.getColor(getContext(), R.color.tpm_text_dark_secondary),
                ContextCompat.getColor(getContext(), R.color.tpm_text_dark));
        headerView.setShowFullWhat(true);
        // Tapping the time or the place opens the proposal screens, both gated by
        // canInteractWithPlan.
        timeTextView.setOnClickListener(v -> onTimeMoreButtonClicked());
        placeTextView.setOnClickListener(v -> onPlaceMoreButtonClicked());

        mapView = view.findViewById(R.id.tpm_fragment_plan_details_map_view);
        // The map view gets its lifecycle forwarded by hand. It is created here with no saved
        // state and resumed at once, then paused, resumed, destroyed and told of low memory from
        // the matching fragment callbacks.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.setOnMapInitListener(new OnMapReady(this));

        rsvpLayout = view.findViewById(R.id.tpm_fragment_plan_details_rsvp_layout);
        imInButton = view.findViewById(R.id.tpm_fragment_plan_details_im_in_button);
        maybeButton = view.findViewById(R.id.tpm_fragment_plan_details_maybe_button);
        iCantButton = view.findViewById(R.id.tpm_fragment_plan_details_i_cant_button);
        // Each answer button sends one invitation status; in replyToInvitation, REFUSED leads to
        // leaving the plan.
        imInButton.setOnClickListener(v -> onReplyClicked(BasePlan.InvitationStatus.CONFIRMED));
        maybeButton.setOnClickListener(v -> onReplyClicked(BasePlan.InvitationStatus.MAYBE));
        iCantButton.setOnClickListener(v -> onReplyClicked(BasePlan.InvitationStatus.REFUSED));

        reactionsView = view.findViewById(R.id.tpm_fragment_plan_details_reactions_view);

        locationLayout = view.findViewById(R.id.tpm_fragment_plan_details_location_layout);
        shareLocationButton = view.findViewById(R.id.tpm_fragment_plan_details_share_location_button);
        removeLocationButton = view.findViewById(R.id.tpm_fragment_plan_details_remove_location_button);
        // Sharing is gated by canInteractWithPlan and a location permission request, after which
        // sendLocationWithPermissionChecked does the sending.
        shareLocationButton.setOnClickListener(v -> canInteractWithPlan(new RequestLocationPermission(this)));
        // No join check is needed, because updateLocationButtons shows this button only to a
        // joined user who has already shared a location.
        removeLocationButton.setOnClickListener(v -> deleteLocationPresenter.deleteLocation(plan.getPlanId()));

        inviteeLayout = view.findViewById(R.id.tpm_fragment_plan_details_invitee_layout);
        view.findViewById(R.id.tpm_fragment_plan_details_participants_layout).setOnClickListener(v -> onParticipantsClicked());

        commentPreviewView = view.findViewById(R.id.tpm_fragment_plan_details_comment_preview_view);
        postCommentView = view.findViewById(R.id.tpm_fragment_plan_details_post_comment_view);
        postCommentView.setPostCommentDelegate(this);

        // A plan passed as an argument is drawn at once; the reload started in onStart then
        // replaces it.
        if (plan != null) {
            showPlan();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also reloads after the screens opened from here, which may have changed the plan.
        loadPlan();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The proposals menu and any running answer request are cleared together with the view.
        if (doodleAlertsMenuHelper != null) {
            doodleAlertsMenuHelper.dismiss();
            doodleAlertsMenuHelper = null;
        }
        if (replySubscription != null) {
            replySubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * A token wins over the id, so a plan the user has not joined can still be read.
     */
    private void loadPlan() {
        // Example: with planId null, a plan argument and no token, the details are loaded by the
        // plan's id. With neither an id nor a token, nothing is requested.
        String id = planId != null ? planId : (plan != null ? plan.getPlanId() : null);
        if (planToken != null) {
            getPresenter().loadPlanDetailsByToken(planToken);
        } else if (id != null) {
            getPresenter().loadPlanDetails(id);
        }
    }

    //region PlanDetailsView
    @Override
    public void onPlanLoading(boolean shouldShow) {
        setToolbarProgress(shouldShow);
    }

    @Override
    public void onPlanLoadFailed(Throwable e) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }

    @Override
    public void onPlanLoaded(Plan plan) {
        // planId follows the loaded plan, so later reloads use it even when the screen was opened
        // with a token or a plan object.
        this.plan = plan;
        this.planId = plan.getPlanId();
        // A participant reads the plan, its proposals and its new comments by id.
        if (planToken != null && plan.getConnectedUser() != null) {
            planToken = null;
        }
        showPlan();
        // Set on every load, so the caller gets the latest version when the screen closes, unless
        // hiding later replaces it.
        getActivity().setResult(RESULT_CODE_PLAN_CHANGED, new Intent().putExtra(RESULT_PLAN, plan));

        // The proposals are read by id, so the menu helper starts once the plan is joined.
        if (doodleAlertsMenuHelper == null && planToken == null) {
            doodleAlertsMenuHelper = new DoodleAlertsMenuHelper();
            doodleAlertsMenuHelper.init(plan.getPlanId(), null);
        }

        // Runs at most once, because the flag is cleared before joining; the plan that comes back
        // from the join therefore does not start another join.
        if (Boolean.TRUE.equals(shouldJoinPlanAutomatically) && planToken != null) {
            shouldJoinPlanAutomatically = false;
            if (plan.getConnectedUser() == null) {
                // The follow-up asks for calendar access and then logs the join. It is stored
                // before the request, so onConnectedToPlan finds it.
                pendingAction = () -> {
                    requestCalendarSync(LogPlanJoined.INSTANCE);
                    return null;
                };
                connectToPlanPresenter.connectToPlan(planToken, plan.getPlanId());
            }
        }
    }
    //endregion

    private void showPlan() {
        // Every section is redrawn from the current plan, which must be set, because it is used
        // here without a null check.
        headerView.setPlan(plan);
        headerView.setIsCancelled(plan.isCancelled());
        updateActionBar();

        // Example: a cancelled plan hides the answers, reactions and location block. A plan read
        // by token without joining shows the answers but not the reactions or location.
        boolean active = !plan.isCancelled();
        boolean joined = plan.getConnectedUser() != null;
        BasePlan.InvitationStatus status = plan.getUserInvitationStatus();

        rsvpLayout.setVisibility(active && !plan.isCreatorConnectedUser() ? View.VISIBLE : View.GONE);
        // The button for the current answer is disabled, so the same status is not sent twice;
        // with any other status, all three stay enabled.
        imInButton.setEnabled(status != BasePlan.InvitationStatus.CONFIRMED);
        maybeButton.setEnabled(status != BasePlan.InvitationStatus.MAYBE);
        iCantButton.setEnabled(status != BasePlan.InvitationStatus.REFUSED);

        reactionsView.setVisibility(active && joined ? View.VISIBLE : View.GONE);
        if (active && joined) {
            updateReactions();
        }

        // Participants leave out the creator, who is shown in the header.
        List<Contact> participants = new ArrayList<>();
        List<MapObject> mapObjects = new ArrayList<>();
        IsNotCreator isNotCreator = new IsNotCreator(plan);
        // Refused invitees are left out of both lists. The creator filter applies only to the
        // participant list, not to the map objects.
        for (UserInvitee invitee : plan.getAttendeeListWithoutRefused()) {
            Contact contact = ToContact.INSTANCE.invoke(invitee);
            if (isNotCreator.invoke(contact)) {
                participants.add(contact);
            }
            mapObjects.add(new MapObject(ToMapContact.INSTANCE.invoke(invitee)));
        }
        inviteeLayout.setUserList(plan, participants, true, false);

        // With a place, its marker joins the invitee markers and its coordinates and name become
        // the map's selection; without one, the selection is cleared.
        if (plan.getPlace() != null) {
            mapObjects.add(new MapObject(plan.getPlace()));
            mapView.setSelectedCoordinates(plan.getPlace().getCoordinates(), plan.getPlace().getName());
        } else {
            mapView.setSelectedCoordinates(null, null);
        }
        mapView.setMapObjects(mapObjects);

        updateLocationButtons(active && joined);

        // The plan id stays the same across reloads, so only the first call makes the preview show
        // its loading indicator.
        commentPreviewView.setPlan(plan, planToken, getSeenTilDateTime());
        postCommentView.setPlan(plan);
        // Makes onPrepareOptionsMenu run again, so edit, mute and hide follow the new plan state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * A completion status handed over from a failed notification reaction is sent once, after
     * the reactions view got its presenter.
     */
    private void updateReactions() {
        // UNDEFINED is passed when there is nothing to replay or when the stored name matches no
        // CompletionStatus constant, because valueOf then throws.
        CompletionStatus replay = CompletionStatus.UNDEFINED;
        // If the reactions view has no presenter yet, the status is kept for a later showPlan
        // call.
        if (completionStatus != null && reactionsView.getPresenter() != null) {
            try {
                replay = CompletionStatus.valueOf(completionStatus);
            } catch (IllegalArgumentException ignored) {
            }
            // Dropped from the arguments too, so a recreated fragment does not send it again.
            completionStatus = null;
            if (getArguments() != null) {
                getArguments().remove("completionStatus");
            }
        }
        reactionsView.setPlan(plan, replay);
    }

    private void updateActionBar() {
        // The host activity is cast to SingleFragmentActivity, so this fragment needs that host;
        // the relative label is computed by PlanPresentation from the creation date.
        String sinceTimeDescriptionLabel = new PlanPresentation().getRelativeTimeCountDays(plan.getCreatedDateTime());
        ((SingleFragmentActivity) getActivity()).setExpandableActionBar(plan.getCreator().getDisplayName(),
                plan.getCreator().getInitials(), plan.getWhat(), plan.getCreator().getPictureUrl(),
                plan.getCreatedDateTime(), sinceTimeDescriptionLabel);
    }

    /**
     * Shown to participants who have not refused. The remove button and the "update" label appear
     * once the user has shared a location.
     */
    private void updateLocationButtons(boolean canShare) {
        Contact connectedUser = plan.getConnectedUser();
        // Example: an active, joined plan answered REFUSED hides the whole block. Answered MAYBE
        // with no shared coordinates, it shows only the share button with the share label.
        boolean visible = canShare && plan.getUserInvitationStatus() != BasePlan.InvitationStatus.REFUSED;
        locationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        boolean hasLocation = connectedUser != null && connectedUser.getLocation() != null
                && connectedUser.getLocation().getCoordinates() != null;
        removeLocationButton.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        shareLocationButton.setText(hasLocation ? R.string.tpm_plan_details_update_location : R.string.tpm_plan_details_share_location);
    }

    /**
     * The time until which the user had seen the plan when the screen was opened: each reload
     * marks the plan seen, so the time is kept from the first plan shown.
     */
    @Nullable
    private DateTime getSeenTilDateTime() {
        // Only the first non-null result is cached. A non-participant gets null and is asked again
        // on the next call, so after joining, that user's last access is used.
        if (seenTilDateTime == null) {
            Contact connectedUser = plan.getConnectedUser();
            seenTilDateTime = connectedUser != null ? connectedUser.getLastAccess() : null;
        }
        return seenTilDateTime;
    }

    //region Interaction
    /**
     * Acting on a plan needs a session and a place in it: without a session the sign-up starts
     * with the token, and a plan seen through its token is joined first, then the action runs.
     */
    @Override
    public boolean canInteractWithPlan(@NotNull Function0<Unit> action) {
        // Returns true only when the action ran at once; false covers no plan, no session, and a
        // deferred join.
        if (plan == null) {
            return false;
        }
        // Without a session and without a token, the method only returns false.
        if (!SessionManager.getSharedInstance().hasSession()) {
            if (planToken != null) {
                startActivity(UserConnectionActivity.createIntent(getActivity()).putExtra("planToken", planToken));
            }
            return false;
        }
        if (plan.getConnectedUser() == null && planToken != null) {
            // While a join is in progress, its own pending action is kept and the new action is
            // dropped, not queued.
            if (pendingAction == null) {
                pendingAction = action;
                connectToPlanPresenter.connectToPlan(planToken, plan.getPlanId());
            }
            return false;
        }
        action.invoke();
        return true;
    }

    @Override
    public void onConnectingToPlan(boolean shouldShow) {
        updateProgress(shouldShow);
    }

    @Override
    public void onConnectToPlanFailed(Throwable e) {
        // Dropping the parked action lets the next tap start a new join.
        pendingAction = null;
        showDialog(DialogHelper.getGenericErrorDialog(getActivity()).onPositive(DismissOnClick.INSTANCE).build());
    }

    @Override
    public void onConnectedToPlan(Plan plan) {
        // The joined plan is applied first, which clears the token. The action then sees a
        // participant plan, and a nested canInteractWithPlan call runs at once. The action is
        // cleared before it is invoked, so it can park a new one.
        onPlanLoaded(plan);
        Function0<Unit> action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.invoke();
        }
    }

    private void onReplyClicked(BasePlan.InvitationStatus status) {
        canInteractWithPlan(() -> {
            replyToInvitation(status);
            return null;
        });
    }

    private void replyToInvitation(BasePlan.InvitationStatus status) {
        Contact connectedUser = plan.getConnectedUser();
        // Answering needs the user's contact id; without a joined contact that has one, nothing is
        // sent.
        if (connectedUser == null || connectedUser.getContactId() == null) {
            return;
        }
        PlanManager planManager = PlanManager.getSharedInstance();
        String id = plan.getPlanId();
        int contactId = connectedUser.getContactId();
        Observable<Boolean> request;
        if (status == BasePlan.InvitationStatus.CONFIRMED) {
            request = planManager.joinPlan(id, contactId);
        } else if (status == BasePlan.InvitationStatus.MAYBE) {
            request = planManager.maybePlan(id, contactId);
        } else {
            request = planManager.leavePlan(id, contactId);
        }
        updateProgress(true);
        // The plan is read again after the reply, with the calendar event id an earlier sync stored.
        replySubscription = request.flatMap(ok -> planManager.fetchPlanDetails(id)).subscribe(replied -> onInvitationReplied(status, replied), e -> {
            updateProgress(false);
            SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
        });
    }

    /**
     * The plan as the server has it after the reply is shown, the calendar is synced with it if
     * allowed, then the menu offers to propose a time or a place.
     */
    private void onInvitationReplied(BasePlan.InvitationStatus status, Plan replied) {
        updateProgress(false);
        // The refreshed plan goes through onPlanLoaded, which also updates the activity result and
        // the buttons.
        onPlanLoaded(replied);
        // Example: CONFIRMED maps to IM_IN and MAYBE to MAYBE; every other status maps to I_CANT.
        DoodlesAlertMenuType type = status == BasePlan.InvitationStatus.CONFIRMED ? DoodlesAlertMenuType.IM_IN
                : status == BasePlan.InvitationStatus.MAYBE ? DoodlesAlertMenuType.MAYBE : DoodlesAlertMenuType.I_CANT;
        requestCalendarSync(() -> {
            // The menu is skipped when no helper exists, as for a plan read by token, or when the
            // fragment is no longer added by the time the permission flow ends.
            if (doodleAlertsMenuHelper != null && isAdded()) {
                doodleAlertsMenuHelper.showAlertMenu(getActivity(), getChildFragmentManager(), this, type, plan);
            }
            return null;
        });
    }

    private void requestCalendarSync(Function0<Unit> then) {
        // Dexter asks for both calendar permissions. What happens after a grant or a denial,
        // including running the follow-up, is decided by CalendarPermissionListener.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .withListener(new CalendarPermissionListener(this, then))
                .check();
    }

    @Override
    public void onPlaceMoreButtonClicked() {
        canInteractWithPlan(() -> {
            startActivity(new PlaceDoodleActivityIntentBuilder(plan).build(getActivity()));
            return null;
        });
    }

    @Override
    public void onTimeMoreButtonClicked() {
        canInteractWithPlan(() -> {
            startActivity(new TimeDoodleActivityIntentBuilder(plan).build(getActivity()));
            return null;
        });
    }

    private void onParticipantsClicked() {
        // Opened without canInteractWithPlan, together with the token, which is null once the user
        // has joined.
        if (plan != null) {
            startActivity(new PlanParticipantsActivityIntentBuilder(plan).planToken(planToken).build(getActivity()));
        }
    }

    @Subscribe
    public void onEventNewComment(EventNewComment event) {
        // Otto delivers new-comment events here. Only the preview of the shown plan reloads, and
        // because the id matches, it refreshes without the loading indicator.
        if (plan != null && plan.getPlanId().equals(event.getPlanId())) {
            commentPreviewView.setPlan(plan, planToken, getSeenTilDateTime());
        }
    }
    //endregion

    //region Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tpm_menu_plan_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Example: a creator who is a participant sees edit and mute but not hide, a joined guest
        // sees mute and hide, and a viewer by token sees none of them.
        boolean active = plan != null && !plan.isCancelled();
        boolean joined = plan != null && plan.getConnectedUser() != null;
        boolean creator = plan != null && plan.isCreatorConnectedUser();
        menu.findItem(R.id.tpm_menu_plan_details_edit).setVisible(active && creator);
        MenuItem muteItem = menu.findItem(R.id.tpm_menu_plan_details_mute);
        muteItem.setVisible(active && joined);
        muteItem.setTitle(plan != null && plan.isCurrentlyMuted() ? R.string.action_unmute_plan : R.string.action_mute_plan);
        // Hide does not depend on the plan being active, so a guest can hide a cancelled plan.
        menu.findItem(R.id.tpm_menu_plan_details_hide).setVisible(joined && !creator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tpm_menu_plan_details_edit:
                // Opened for a result, so the edited or cancelled plan comes back through
                // onActivityResult.
                startActivityForResult(new PlanEditActivityIntentBuilder(plan).build(getActivity()), REQUEST_EDIT_PLAN);
                return true;
            case R.id.tpm_menu_plan_details_mute:
                // A muted plan is unmuted directly; an unmuted plan first asks how long to mute.
                if (plan.isCurrentlyMuted()) {
                    planMutePresenter.unmutePlan(plan.getPlanId());
                } else {
                    showMuteOptions();
                }
                return true;
            case R.id.tpm_menu_plan_details_hide:
                hidePlanPresenter.hide(plan);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showMuteOptions() {
        BottomDialog dialog = new BottomDialog.Builder(getActivity())
                .setTitleText(getString(R.string.plan_mute_options_title))
                .setCancelText(getString(R.string.tpm_action_cancel))
                .setItems(R.menu.tpm_sheet_plan_mute)
                .build();
        dialog.show(getChildFragmentManager(), "dialog");
        // Any item id other than the two durations sends nothing.
        dialog.setListener(itemId -> {
            if (itemId == R.id.tpm_plan_mute_1_hour_from_now) {
                planMutePresenter.mutePlan(plan.getPlanId(), RequestMutePlan.Companion.getDURATION_1_HOUR_FROM_NOW());
            } else if (itemId == R.id.tpm_plan_mute_1_hour_before_plan) {
                planMutePresenter.mutePlan(plan.getPlanId(), RequestMutePlan.Companion.getDURATION_1_HOUR_BEFORE_START());
            }
            return null;
        });
    }

    /**
     * The edit screen returns 1000 with the edited plan, or 1001 once the plan is cancelled; the
     * cancelled plan is then reloaded so the timeline gets it back with 1002.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EDIT_PLAN) {
            return;
        }
        // An updated result that has no plan extra is ignored.
        if (resultCode == PlanEditFragment.RESULT_CODE_PLAN_UPDATED && data != null
                && data.getParcelableExtra(PlanEditFragment.RESULT_PLAN) != null) {
            onPlanLoaded((Plan) data.getParcelableExtra(PlanEditFragment.RESULT_PLAN));
        } else if (resultCode == PlanEditFragment.RESULT_CODE_PLAN_DELETED) {
            loadPlan();
        }
    }
    //endregion

    //region PlanMuteView
    @Override
    public void onPlanMuteStatusChanged(boolean muted) {
        // The mute end comes from the server.
        loadPlan();
    }

    @Override
    public void onChangeMuteStatusFailed(Throwable e) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }

    @Override
    public void onChangingMuteStatus(boolean shouldShow) {
        updateProgress(shouldShow);
    }
    //endregion

    //region HidePlanMvpView
    @Override
    public void onPlanHideLoading(boolean pullToRefresh) {
        updateProgress(pullToRefresh);
    }

    @Override
    public void onPlanHideSuccess(Plan plan) {
        // Replaces the changed result set by earlier loads, so the caller learns the plan was
        // hidden.
        getActivity().setResult(RESULT_CODE_PLAN_HIDDEN, new Intent().putExtra(RESULT_PLAN, plan));
        getActivity().finish();
    }

    @Override
    public void onPlanHideError(Throwable e) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }
    //endregion

    //region Location
    /**
     * Called once location permission is granted. If device location is off, an alert offers the
     * system location settings and nothing is sent.
     */
    public void sendLocationWithPermissionChecked() {
        if (!LocationManager.isLocationEnabled()) {
            // Settings open only if the user agrees, and the location is not sent afterwards, so
            // sharing has to be tapped again.
            ShowAlert showAlert = new ShowAlert(isEnabled -> {
                if (isEnabled) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            showAlert.showAlert(getActivity(), getString(R.string.tpm_error_location_off), "");
        } else if (plan != null) {
            updateLocationPresenter.updateWithCurrentLocation(plan.getPlanId());
        }
    }

    @Override
    public void onUpdateLocationProgress(boolean active) {
        updateProgress(active);
    }

    @Override
    public void onUpdateLocationSuccess(Location location) {
        // The returned location is stored on the local plan and redrawn without a reload; the
        // share button then reads update, and remove appears.
        if (plan.getConnectedUser() != null) {
            plan.getConnectedUser().setLocation(location);
            showPlan();
        }
    }

    @Override
    public void onUpdateLocationFail(Throwable e) {
        // When the exception carries a resolution, its intent is launched so the user can resolve
        // the problem; if it cannot be sent, the not-found error is shown instead.
        if (e instanceof NoLocationException && ((NoLocationException) e).getResolution() != null) {
            try {
                getActivity().startIntentSenderForResult(((NoLocationException) e).getResolution().getIntentSender(),
                        45, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e1) {
                SnackbarUtils.showError(getView(), R.string.tpm_location_not_found_error);
            }
        } else {
            SnackbarUtils.showError(getView(), e instanceof NoLocationException
                    ? R.string.tpm_location_not_found_error : R.string.tpm_error_default_message);
        }
    }

    @Override
    public void onDeleteLocationProgress(boolean active) {
        updateProgress(active);
    }

    @Override
    public void onDeleteLocationSuccess() {
        // Clearing the location locally switches the buttons back to share only, without a reload.
        if (plan.getConnectedUser() != null) {
            plan.getConnectedUser().setLocation(null);
            showPlan();
        }
    }

    @Override
    public void onDeleteLocationFail(Throwable e) {
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }
    //endregion

    private void updateProgress(boolean show) {
        // The blocking progress used by joining, answering, muting, hiding and location changes;
        // plan loads use the toolbar indicator instead.
        if (show) {
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }
}
