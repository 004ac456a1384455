/*
 * Lets the user pick invitees for a plan and then creates or edits that plan. A
 * PlanInviteesAdapter keeps the phone, nearby, recently met and matched contact sections together
 * with the selection. ContactMatchPresenter and four extra presenters fill those sections through
 * the view callbacks here. On each start, recently met contacts are fetched and READ_CONTACTS is
 * requested through Dexter; a grant triggers matching and the nearby fetch. The extra presenters
 * exist only between onAttachPresenter and onDetachPresenter. Sending writes the selected ids into
 * the plan builder, then the result either navigates to the main screen or returns the plan to the
 * caller.
 */
package com.valrator.app.ui.friends.invites;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.devspark.robototextview.widget.RobotoButton;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sellevex.toolkit.helpers.UiHelper;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.calendar.CalendarSyncService;
import com.valrator.app.gui.activities.BaseActivity;
import com.valrator.app.gui.activities.InvitePhoneContactListActivityIntentBuilder;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.activities.PlanEditActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.presenters.PlanCreationPresenter;
import com.valrator.app.gui.presenters.PlanEditPresenter;
import com.valrator.app.gui.views.mvpviews.ContactListFragmentEventListener;
import com.valrator.app.gui.views.mvpviews.ContactListFragmentLocationEventListener;
import com.valrator.app.gui.views.mvpviews.PlanCreationView;
import com.valrator.app.gui.views.mvpviews.PlanEditView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.friends.common.all.ContactMatchListView;
import com.valrator.app.ui.friends.common.all.ContactMatchPresenter;
import com.valrator.app.ui.friends.common.nearby.NearContactListView;
import com.valrator.app.ui.friends.common.nearby.NearbyContactsPresenter;
import com.valrator.app.ui.friends.common.recent.LastMetContactListPresenter;
import com.valrator.app.ui.friends.common.recent.RecentlyMetContactList;
import com.valrator.app.ui.friends.invites.adapter.PlanInviteesAdapter;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.model.models.Contact;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.models.Plan;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

@FragmentWithArgs
public class InviteContactListFragment extends
    MvpFragment<ContactMatchListView, ContactMatchPresenter>
    implements
    ContactMatchListView,
    NearContactListView,
    PlanCreationView,
    PlanEditView,
    RecentlyMetContactList,
    ContactListFragmentLocationEventListener,
    ContactListFragmentEventListener {

    /**
     * Pull to refresh reruns the contacts permission check; the spinner is cleared by the match
     * and nearby loading callbacks or by a denial.
     */
    @Bind(R.id.contentView) SwipeRefreshLayout swipeToRefreshLayout;
    @Bind(R.id.tpm_fragment_contact_list_search_contact_edit_text)
    MaterialEditText searchContactEditText;
    @Bind(R.id.tpm_fragment_contact_list_recycler_view) RecyclerView recyclerView;
    @Bind(R.id.tpm_fragment_contact_list_send_button) RobotoButton sendButton;
    @Bind(R.id.tpm_fragment_contact_list_add_phone_button) RobotoButton addPhoneContactsButton;

    /**
     * Holds every section and the selection state; it is built in onCreate, so it already exists
     * when init attaches it to the list.
     */
    private PlanInviteesAdapter contactsCheckAdapter;
    private NearbyContactsPresenter nearbyContactsPresenter;
    private PlanCreationPresenter planCreationPresenter;
    private PlanEditPresenter planEditPresenter;
    private LastMetContactListPresenter lastMetContactListPresenter;

    //region params
    @Arg ArrayList<Contact> valraTorContactSelectedList;
    /**
     * Replaced by the phone picker's result in onActivityResult, and passed back to the picker so
     * it reopens with the same selection.
     */
    @Arg ArrayList<PhoneContact> phoneContactSelectedList;
    /**
     * Besides preselecting, a non-null value also switches the section order in onCreate.
     */
    @Arg ArrayList<Contact> nearbyContactSelectedList;
    /**
     * Identifies the plan for editPlan in edit mode and is forwarded to the phone picker.
     */
    @Arg String planId;
    /**
     * Mutated in sendPlan with the chosen invitee ids before it is sent to a presenter.
     */
    @Arg RequestNewPlan.Builder plan;
    /**
     * Picks edit versus create in sendPlan; it is unboxed there, so it must be non-null when send
     * is tapped.
     */
    @Arg Boolean isEditMode;
    /**
     * Handed to the adapter, which decides from it whether preselected contacts can be toggled.
     */
    @Arg Boolean disableSelectedContacts;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, otherwise this cast throws; without an action bar the
        // home-button step is skipped.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
        }
        contactsCheckAdapter = new PlanInviteesAdapter(getActivity(), this, this);

        // Only when a nearby list was passed are sections ordered phone, nearby, recently met,
        // all; otherwise the adapter keeps its own order.
        if (nearbyContactSelectedList != null) {
            // Set order of the list
            contactsCheckAdapter.setContactsOrder(
                Arrays.asList(
                    PlanInviteesAdapter.ContactListType.PHONE_CONTACTS,
                    PlanInviteesAdapter.ContactListType.NEARBY_CONTACTS,
                    PlanInviteesAdapter.ContactListType.RECENTLY_MET_CONTACTS,
                    PlanInviteesAdapter.ContactListType.ALL_CONTACTS));
        }

        // Each preselection is applied only for lists that were actually passed as arguments.
        if (phoneContactSelectedList != null) {
            contactsCheckAdapter.setPreselectedPhoneContacts(phoneContactSelectedList);
        }
        if (valraTorContactSelectedList != null) {
            contactsCheckAdapter.setPreselectedValraTorContacts(valraTorContactSelectedList);
        }
        if (nearbyContactSelectedList != null) {
            contactsCheckAdapter.setPreselectedNearbyContacts(nearbyContactSelectedList);
        }
        contactsCheckAdapter.setDisablePreselectedContacts(disableSelectedContacts);
        // Without this flag onCreateOptionsMenu is never called and the phone picker menu item
        // does not appear.
        setHasOptionsMenu(true);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tpm_menu_invite_contacts, menu);
    }

    /**
     * Opens the phone contacts picker; its selection comes back in onActivityResult under request
     * code 0.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tpm_menu_invite_contacts_phone) {
            // The current phone selection is passed along so the picker can show it.
            startActivityForResult(new InvitePhoneContactListActivityIntentBuilder(planId, isEditMode, plan,
                phoneContactSelectedList).build(getActivity()), 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tpm_fragment_contact_list_send_button) public void onSendButtonClicked() {
        if (isEditMode) {
            sendPlan();
        } else {
            sendPlan();
        }
    }

    private void sendPlan() {
        // The ids are copied into a new ArrayList before going into the builder; the same builder
        // then goes to editPlan or createPlan.
        plan.inviteesContactIdList(new ArrayList<>(contactsCheckAdapter.getSelectedContactIds()));
        if (isEditMode) {
            planEditPresenter.editPlan(planId, plan);
        } else {
            planCreationPresenter.createPlan(plan, true);
        }
    }

    ///
    /// Local Action handler
    ///

    @SuppressWarnings("unused")
    @OnClick(R.id.tpm_fragment_contact_list_add_phone_button) public void onAddPhoneTapped() {
        // Does not invite anyone here: it finishes the host with RESULT_OK and a share flag, and
        // the caller acts on it. The button is visible only while nothing new is selected.
        Intent intent = new Intent();
        InviteContactListActivity.putShouldInitiateShare(intent, true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 matches the request made in onOptionsItemSelected; results other than RESULT_OK,
        // such as a cancel, leave the current phone selection unchanged.
        if (requestCode == 0) { // Result for contact retrieve
            if (resultCode == Activity.RESULT_OK) {
                phoneContactSelectedList = (ArrayList<PhoneContact>) data.getSerializableExtra("EXTRA_DATA");
                // Replaces the phone section and marks all returned contacts selected.
                setPhoneContact(phoneContactSelectedList);
            }
        }
    }

    ///
    /// Permissions checks
    ///
    private boolean hasPermission(String permission) {
        // True only when the permission is granted right now, not merely requested.
        return ContextCompat.checkSelfPermission(getActivity(), permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    private boolean shouldShowPermissionDialog(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }

    private boolean hasContactsPermission() {
        return hasPermission(Manifest.permission.READ_CONTACTS);
    }

    /**
     * The recently met fetch runs before and regardless of the permission outcome, so that section
     * loads even when contacts access is refused.
     */
    private void checkPermissionContactsDexter() {
        lastMetContactListPresenter.fetchLastMetContactList();

        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.READ_CONTACTS)
            .
                withListener(new PermissionListener() {
                    // Matching and the nearby fetch both need contacts access, so they start only
                    // after the grant.
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        ///The permission is granted, load the contacts
                        getPresenter().matchAllContacts();
                        nearbyContactsPresenter.fetchNearbyFriends();
                    }

                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The spinner is stopped here because no loading callback will arrive
                        // after a denial.
                        swipeToRefreshLayout.setRefreshing(false);
                        ///Permission is denied, we check is denied permanently
                        if (response.isPermanentlyDenied()) {
                            // Recording a permanent denial makes checkPermissionContacts open the
                            // settings page next time; the adapter is refreshed so its rows
                            // redraw.
                            IntentSettingsApp.setPermanentlyDenied(response.getPermissionName());
                            contactsCheckAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(
                        PermissionRequest permission, PermissionToken token) {
                        // Skips any custom rationale and lets the system permission dialog appear
                        // straight away.
                        token.continuePermissionRequest();
                    }
                })
            .check();
    }

    /**
     * Runs the same request flow for location; on a grant, matching runs only if contacts access
     * is also held, and the nearby fetch runs in every case.
     */
    private void checkPermissionLocationDexter() {
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .
                withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        ///The permission is granted, load the contacts
                        if (hasContactsPermission()) {
                            getPresenter().matchAllContacts();
                        }
                        nearbyContactsPresenter.fetchNearbyFriends();
                    }

                    // Unlike the contacts flow, the swipe spinner is not reset on this denial.
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        ///Permission is denied, we check is denied permanently
                        if (response.isPermanentlyDenied()) {
                            IntentSettingsApp.setPermanentlyDenied(response.getPermissionName());
                            contactsCheckAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(
                        PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
            .check();
    }

    ///
    /// UI
    ///

    @OnTextChanged(R.id.tpm_fragment_contact_list_search_contact_edit_text) public void onTextChanged() {
        // All whitespace is stripped before filtering, so typing "Ann Lee" filters with "AnnLee".
        String filter = searchContactEditText.getText().toString().replaceAll("\\s", "");
        contactsCheckAdapter.filter(filter);
    }

    ///
    /// Lifecycle
    ///

    @Override public void onBackPress() {
        // Finishes the host without setting a result.
        getActivity().finish();
    }

    /**
     * Existing presenters are reused, and each is attached under its class name as key. After
     * onDetachPresenter nulls them, the next attach builds new instances.
     */
    @Override protected void onAttachPresenter() {
        super.onAttachPresenter();

        if (lastMetContactListPresenter == null) {
            lastMetContactListPresenter = new LastMetContactListPresenter();
        }
        attach(lastMetContactListPresenter, this, lastMetContactListPresenter.getClass().getName());

        if (nearbyContactsPresenter == null) {
            nearbyContactsPresenter = new NearbyContactsPresenter();
        }
        attach(nearbyContactsPresenter, this, nearbyContactsPresenter.getClass().getName());

        if (planCreationPresenter == null) {
            planCreationPresenter = new PlanCreationPresenter();
        }
        attach(planCreationPresenter, this, planCreationPresenter.getClass().getName());

        if (planEditPresenter == null) {
            planEditPresenter = new PlanEditPresenter();
        }
        attach(planEditPresenter, this, planEditPresenter.getClass().getName());
    }

    @Override protected void onDetachPresenter() {
        super.onDetachPresenter();
        // From here until the next attach these presenters are null, so only code that runs while
        // attached may use them.
        nearbyContactsPresenter = null;
        planCreationPresenter = null;
        planEditPresenter = null;
        lastMetContactListPresenter = null;
    }

    @Override public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the phone picker, so contacts and nearby
        // friends are fetched again each time.
        checkPermissionContactsDexter();
    }

    @Override public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        int swipeRefreshColor = ContextCompat.getColor(getContext(), R.color.tpm_primary);
        swipeToRefreshLayout.setColorSchemeColors(swipeRefreshColor);
        swipeToRefreshLayout.setOnRefreshListener(() -> {
            // Fetch permission
            checkPermissionContactsDexter();
        });

        // Hide the keyboard when the list is touched
        recyclerView.setOnTouchListener((v1, event) -> {
            UiHelper.requestHideKeyboard(searchContactEditText);
            return false;
        });

        // Needs both the bound views and the adapter created in onCreate.
        init();
    }

    public void init() {
        recyclerView.setAdapter(this.contactsCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Button state follows the count of newly selected contacts, recomputed on each selection
        // change.
        contactsCheckAdapter.setSelectionChangeListener(
            () -> refreshInviteesCount(contactsCheckAdapter.getNewSelectedContacts().size()));

        // Collect the preselected contacts
        List preselectedContacts = new ArrayList<>();
        if (nearbyContactSelectedList != null) {
            preselectedContacts.addAll(nearbyContactSelectedList);
        }
        if (phoneContactSelectedList != null) {
            preselectedContacts.addAll(phoneContactSelectedList);
        }
        if (valraTorContactSelectedList != null) {
            preselectedContacts.addAll(valraTorContactSelectedList);
        }

        // Sets the initial button state before the user selects anything.
        refreshInviteesCount(contactsCheckAdapter.getNewSelectedContacts().size());
        addPhoneContactsButton.setText(R.string.tpm_send_plan_to_friends_action_send_to_other_friends);

        // Keeps the soft keyboard hidden when the screen opens, even though the search field is on
        // screen.
        getActivity().getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override public ContactMatchPresenter createPresenter() {
        return new ContactMatchPresenter();
    }

    @Override protected int getFragmentLayout() {
        return R.layout.tpm_fragment_invite_contact_list;
    }

    // --------------------
    // MVP view methods
    // --------------------

    @Override public void showMatchList(List<Contact> matchedContacts) {
        Timber.d("onNext: matched contacts size is %d %s", matchedContacts.size(), matchedContacts);
        contactsCheckAdapter.setValratorContactList(matchedContacts);
    }

    @Override public void showMatchError(Throwable e) {
        contactsCheckAdapter.setValraTorContactListError(e);
    }

    /**
     * Matching and nearby loading share one spinner; whichever finishes first stops it.
     */
    @Override public void showMatchLoading(boolean show) {
        contactsCheckAdapter.setValraTorContactListLoading(show);

        if (!show) {
            // Finish/stop loading here
            swipeToRefreshLayout.setRefreshing(false);
        }
    }

    @Override public void onContactNearFetch(@NonNull List<Contact> contactList) {
        contactsCheckAdapter.setNearbyContactList(contactList);
    }

    @Override public void showContactNearError(@NonNull Throwable e) {
        contactsCheckAdapter.setNearbyContactListError(e);
    }

    @Override public void showContactNearLoading(boolean show) {
        // Same spinner rule as for matching: any nearby load that ends stops the refresh
        // indicator.
        contactsCheckAdapter.setNearbyContactListLoading(show);

        if (!show) {
            // Finish/stop loading here
            swipeToRefreshLayout.setRefreshing(false);
        }
    }

    @Override public void showRecentlyMetContactLoading(boolean showLoading) {

    }

    @Override public void onRecentlyMetContactsLoaded(
        @NotNull List<? extends Contact> contactRelated) {
        contactsCheckAdapter.setRecentlyMetContactList(contactRelated);
    }

    @Override public void showRecentlyMetContactError(@NotNull Throwable e) {
        // On error the section is given an empty list instead of an error state.
        contactsCheckAdapter.setRecentlyMetContactList(Collections.emptyList());
    }

    @Override public void showPlanPreparedFailed() {
        // A failed create shows a generic error dialog; the selection stays, so the user can
        // retry.
        showDialog(DialogHelper.getErrorDialog(getActivity(), R.string.tpm_error_default_title,
            R.string.tpm_plan_creation_error_default_message)
            .build());
    }

    // --------------------
    // MVP view logic
    // --------------------

    @Override public void showPlanSuccessfullyPrepared(Plan plan) {
        // Just init the activity in Main mode
        Intent newActivityIntent = MainActivity.createIntent(getActivity());
        // Navigation to MainActivity goes first; the new plan is then handed to
        // CalendarSyncService for syncing.
        NavUtils.navigateUpTo(getActivity(), newActivityIntent);

        CalendarSyncService.initSync(getActivity(), Collections.singletonList(plan));
    }

    @Override public void showPlanPreparationLoading(boolean showLoading) {
        if (showLoading) {
            // The progress dialog cannot be cancelled, so the user waits for the create call to
            // finish.
            showDialog(
                DialogHelper.getProgressDialog(getActivity()).content(R.string.tpm_plan_creation_progress).cancelable(false).build());
        } else {
            cancelDialog();
        }
    }

    //
    // Display of selected user
    //
    private void refreshInviteesCount(int number) {
        // Toggle the buttons and refresh the text of the send button.
        sendButton.setVisibility((number == 0) ? View.GONE : View.VISIBLE);
        addPhoneContactsButton.setVisibility((number == 0) ? View.VISIBLE : View.GONE);

        // At zero the send text is left unchanged because the button is hidden.
        if (number > 0) {
            if (number == 1) {
                sendButton.setText(getString(R.string.tpm_send_plan_to_contact));
            } else {
                sendButton.setText(getString(R.string.tpm_send_plan_to_contacts, number));
            }
        }
    }

    @Override public void showPlanEditionLoading(boolean show) {
        if (show) {
            // Unlike creation, the edit progress dialog uses the default builder without content
            // or cancelable settings.
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }

    @Override public void showPlanEditionFailed(Throwable e) {
        showDialog(DialogHelper.getGenericErrorDialog(getActivity()).build());
    }

    @Override public void showPlanSuccessfullyEdited(Plan plan) {
        // Decided by the host activity. If it is not a PlanEditActivity, the edited plan is
        // returned to the caller with RESULT_OK.
        if (getActivity() instanceof PlanEditActivity) {
            // Just init the activity in Main mode
            Intent newActivityIntent = MainActivity.createIntent(getActivity());

            NavUtils.navigateUpTo(getActivity(), newActivityIntent);
        } else {
            // Return the edited plan to the calling activity
            final Intent resetIntent = new Intent();
            // The edited plan travels back in the result intent for the caller to read.
            InviteContactListActivity.putPlanExtra(resetIntent, plan);
            getActivity().setResult(Activity.RESULT_OK, resetIntent);
            getActivity().finish();
        }
    }

    public void setPhoneContact(ArrayList<PhoneContact> contactExtra) {
        Timber.d("setPhoneContact: %d", contactExtra.size());
        contactsCheckAdapter.setPhoneContacts(contactExtra);
        // Every contact returned by the picker is selected at once, which also fires the selection
        // listener and updates the send button.
        contactsCheckAdapter.selectAll(contactExtra);
    }

    @Override public void checkLocationPermission() {
        // If the permission is neither granted nor eligible for a rationale, and a request was
        // refused for good, the user is sent to the app settings page instead of a request dialog.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            || shouldShowPermissionDialog(Manifest.permission.ACCESS_FINE_LOCATION)
            || !IntentSettingsApp.isPermanentlyDenied(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Reaches Dexter when the permission is granted, a rationale applies, or no permanent
            // denial is recorded.
            checkPermissionLocationDexter();
        } else {
            new IntentSettingsApp().intentSettingsApp(getActivity());
        }
    }

    @Override public void checkPermissionContacts() {
        // Same rule as for location: settings when not granted, no rationale applies and a request
        // was refused for good, otherwise the request flow.
        if (!hasPermission(Manifest.permission.READ_CONTACTS) && !
            shouldShowPermissionDialog(Manifest.permission.READ_CONTACTS)
            && IntentSettingsApp.isPermanentlyDenied(Manifest.permission.READ_CONTACTS)) {
            new IntentSettingsApp().intentSettingsApp(getActivity());
        } else {
            // Reached when any of the three conditions fails, for example a first request that was
            // never refused.
            checkPermissionContactsDexter();
        }
    }
}
