/*
 * Shows the device's phone contacts in a searchable, selectable list so the user can pick contacts
 * to invite, then hands the picks back to the calling activity. onCreate builds the adapter from
 * the preselected contacts and fetches the SMS quota; onStart and pull-to-refresh run
 * checkPermissionContact, which requests READ_CONTACTS through Dexter and, once granted, asks the
 * PhoneContactMatchPresenter to match contacts, whose results return through showMatchList,
 * showMatchError and showMatchLoading. Typing filters the adapter's original list in memory, and
 * the menu action puts the selected contacts into the result intent and finishes the activity.
 * Plan creation and plan edit presenters are attached alongside the main presenter and report
 * through the dialog and navigation callbacks at the end.
 */
package com.valrator.app.gui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amplitude.api.Amplitude;
import com.devspark.robototextview.widget.RobotoTextView;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sellevex.toolkit.helpers.UiHelper;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.sellevex.toolkit.utils.ListUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.gui.activities.BaseActivity;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.adapters.InvitePhoneContactAdapter;
import com.valrator.app.gui.adapters.InvitePhoneContactAdapterInterface;
import com.valrator.app.gui.presenters.PlanCreationPresenter;
import com.valrator.app.gui.presenters.PlanEditPresenter;
import com.valrator.app.gui.views.mvpviews.PlanCreationView;
import com.valrator.app.gui.views.mvpviews.PlanEditView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.contacts.PhoneContactMatchListView;
import com.valrator.app.ui.contacts.PhoneContactMatchPresenter;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.amplitude.AmplitudeEventData;
import com.valrator.app.utils.amplitude.AmplitudeHelper;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.models.Plan;
import com.valrator.model.models.Quota;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

@FragmentWithArgs
public class InvitePhoneContactListFragment
        extends MvpFragment<PhoneContactMatchListView, PhoneContactMatchPresenter>
        implements PhoneContactMatchListView, PlanCreationView, PlanEditView,
        InvitePhoneContactAdapterInterface {

    /**
     * Contacts already chosen before this screen opened; the adapter is built around this list in
     * onCreate.
     */
    @Arg
    ArrayList<PhoneContact> mPhoneContactSelectedList;
    @Arg
    RequestNewPlan.Builder mPlan;
    @Arg
    Boolean mIsEditMode;
    @Arg
    String mPlanId;
    @Bind(R.id.contentView)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.tpm_fragment_contact_list_search_contact_edit_text)
    MaterialEditText searchContactEditText;
    /**
     * Both plan presenters are created lazily in onAttachPresenter and set to null in
     * onDetachPresenter, so each attach after a detach gets fresh instances.
     */
    private PlanCreationPresenter mPlanCreationPresenter;
    private PlanEditPresenter mPlanEditPresenter;
    @Bind(R.id.tpm_fragment_contact_list_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.empty_view_relative1)
    RelativeLayout permissionLayout;
    @Bind(R.id.linear)
    LinearLayout contactListLayout;
    @Bind(R.id.tvPermission)
    TextView mTvPermission;
    @Bind(R.id.loadingView)
    ProgressBar loadingView;
    @Bind(R.id.errorView)
    RobotoTextView errorView;
    @Bind(R.id.emptyView)
    RobotoTextView emptyView;
    /**
     * Shared by the search filter, the match callbacks and the menu action; it keeps the
     * unfiltered list that searches start from and the current selection that becomes the result.
     */
    private InvitePhoneContactAdapter mPhoneContactAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu is never inflated and onOptionsItemSelected is never
        // called.
        setHasOptionsMenu(true);
        // Case if there is no contact selected.
        if (mPhoneContactSelectedList == null) {
            // An empty list keeps the adapter from receiving null when no contacts were passed in.
            mPhoneContactSelectedList = new ArrayList<>();
        }
        mPhoneContactAdapter = new InvitePhoneContactAdapter(getContext(),
                mPhoneContactSelectedList, this);

        // Assumes the host activity is a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
        }
        // Only onNext is handled here; once the quota arrives, its SMS count goes to the adapter,
        // which may differ from the value in place before the fetch finished.
        UserManager.getInstance().fetchQuota().subscribe(new ObserverAdapter<Quota>() {
            @Override
            public void onNext(Quota quota) {
                mPhoneContactAdapter.setQuota(quota.getSMSQuota());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tpm_menu_invite_phone_contact, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * True only when the check returns PERMISSION_GRANTED; any other result counts as not held.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user denied the permission before without choosing never to be asked again, so
     * a request can still show the system dialog.
     */
    private boolean shouldShowPermissionDialog(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }

    private boolean hasContactsPermission() {
        return hasPermission(Manifest.permission.READ_CONTACTS);
    }

    @OnClick(R.id.empty_view_relative1)
    protected void onClick() {
        if (!hasContactsPermission()) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                // Case show permission popup to request permission
                checkPermissionContact();
            } else {
                // Case user checked never again checkbox so than he must re-enable the permission in device settings
                final IntentSettingsApp settings = new IntentSettingsApp();
                settings.intentSettingsApp(getActivity());
            }
        }
    }

    /**
     * The item id is not checked, so every item in this fragment's menu returns the selection. For
     * three selected contacts the extra holds a three-element ArrayList and the analytics property
     * NumberContactsimported is "3".
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final Intent intent = new Intent();
        final ArrayList<PhoneContact> phoneContacts =
                new ArrayList<>(mPhoneContactAdapter.getSelectedPhoneContact());
        intent.putExtra("EXTRA_DATA", phoneContacts);
        Amplitude.getInstance().logEvent("CreatePlan – Select non-user contacts",
                AmplitudeHelper.buildEventProperties(
                        new AmplitudeEventData(
                                "NumberContactsimported",
                                String.valueOf(phoneContacts.size())
                        )
                )
        );

        // The result must be set before finish so the calling activity receives RESULT_OK with the
        // selected contacts.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

        return true;
    }

    @OnTextChanged(R.id.tpm_fragment_contact_list_search_contact_edit_text)
    public void onTextChanged() {
        // Removes all whitespace so a typed full name can match the names joined without a space:
        // "Ann Lee" becomes "AnnLee".
        searchPhoneContacts(searchContactEditText.getText().toString().replaceAll("\\s", ""));
    }

    /**
     * An empty filter restores the full original list. A non-empty filter when the original list
     * is null or empty changes nothing, so the displayed list stays as it was.
     */
    private void searchPhoneContacts(String filter) {
        final String filter_ = filter;
        if (TextUtils.isEmpty(filter)) {
            showMatchList(mPhoneContactAdapter.getOriginalPhoneContacts());
        } else if (mPhoneContactAdapter.getOriginalPhoneContacts() != null
                && !mPhoneContactAdapter.getOriginalPhoneContacts().isEmpty()) {
            // With no scheduler given, the filter and toList run on the calling thread and
            // showMatchList receives one list holding every match.
            Observable.from(mPhoneContactAdapter.getOriginalPhoneContacts())
                    .filter(phoneContact -> {
                        // First Name Last Name Filter
                        final boolean matchName = StringUtils.containsIgnoreCase(
                                phoneContact.getFirstName() + phoneContact.getLastName(), filter_);

                        // Last Name First Name Filter
                        final boolean matchedReversedNAme = StringUtils.containsIgnoreCase(
                                phoneContact.getLastName() + phoneContact.getFirstName(),
                                filter_);

                        // Both orders are tried so a filter of "leeann" matches first name "Ann"
                        // with last name "Lee" through the reversed join "LeeAnn", ignoring case.
                        return matchName || matchedReversedNAme;
                    })
                    .toList()
                    .subscribe(new ObserverAdapter<List<PhoneContact>>() {
                        @Override
                        public void onNext(List<PhoneContact> phoneContacts) {
                            super.onNext(phoneContacts);
                            showMatchList(phoneContacts);
                        }
                    });
        }
    }


    @Override
    public void onBackPress() {
        getActivity().finish();
    }

    /**
     * The same instance is reused when it already exists; both plan presenters are attached with
     * this fragment as their view.
     */
    @Override
    protected void onAttachPresenter() {
        super.onAttachPresenter();
        if (mPlanCreationPresenter == null) {
            mPlanCreationPresenter = new PlanCreationPresenter();
        }
        attach(mPlanCreationPresenter, this);

        if (mPlanEditPresenter == null) {
            mPlanEditPresenter = new PlanEditPresenter();
        }
        attach(mPlanEditPresenter, this);
    }

    @Override
    protected void onDetachPresenter() {
        super.onDetachPresenter();
        // Nulling here makes the next onAttachPresenter build new presenters instead of
        // reattaching the old ones.
        mPlanCreationPresenter = null;
        mPlanEditPresenter = null;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int color = ContextCompat.getColor(getContext(), R.color.tpm_primary);
        swipeRefreshLayout.setColorSchemeColors(color);
        // A pull re-runs the permission check, which starts a fresh match when the permission is
        // granted, or stops the spinner when it is denied.
        swipeRefreshLayout.setOnRefreshListener(
                () -> checkPermissionContact()
        );

        // Hide keyboard when the list is touched
        recyclerView.setOnTouchListener((v, event) -> {
            UiHelper.requestHideKeyboard(searchContactEditText);
            return false;
        });

        // The adapter already exists because onCreate runs before onViewCreated.
        recyclerView.setAdapter(mPhoneContactAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    public void onStart() {
        super.onStart();

        // Running the check on every start picks up a permission the user granted in the settings
        // screen while away from the app.
        checkPermissionContact();
    }

    private void updateAllowPermissionButton() {
        // The tap-to-sync text shows when the permission is held or can still be requested;
        // otherwise the only route left is the settings screen, and the label says so.
        if (hasContactsPermission() || shouldShowPermissionDialog(Manifest.permission.READ_CONTACTS)) {
            mTvPermission.setText(R.string.tpm_tap_to_sync_contacts);
        } else {
            mTvPermission.setText(R.string.tpm_permission_denied_go_to_settings);

        }
    }

    private void checkPermissionContact() {
        // The label is refreshed before requesting, and again on denial, because the rationale
        // flag can change once the user answers the system dialog.
        updateAllowPermissionButton();
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        permissionLayout.setVisibility(View.GONE);
                        contactListLayout.setVisibility(View.VISIBLE);
                        // Results arrive later through showMatchList or showMatchError.
                        getPresenter().matchAllContacts();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        updateAllowPermissionButton();
                        permissionLayout.setVisibility(View.VISIBLE);
                        contactListLayout.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        // Stops a pull-to-refresh spinner, since no load will follow a denial.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system request without showing a rationale of
                        // its own.
                        token.continuePermissionRequest();


                    }
                }).check();
    }

    @Override
    public PhoneContactMatchPresenter createPresenter() {
        return new PhoneContactMatchPresenter();
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.tpm_fragment_phone_contact_list;
    }

    @Override
    public void showMatchList(List<PhoneContact> phoneContacts) {
        mPhoneContactAdapter.setPhoneContactList(phoneContacts);
        recyclerView.setVisibility(!ListUtils.isEmpty(phoneContacts) ?
                View.VISIBLE : View.GONE);
        emptyView.setVisibility(!ListUtils.isEmpty(phoneContacts) ?
                View.GONE : View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        mPhoneContactAdapter.notifyDataSetChanged();

    }

    @Override
    public void showMatchError(Throwable throwable) {
        errorView.setText(R.string.tpm_error_default_message);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showMatchLoading(boolean pullToRefresh) {
        swipeRefreshLayout.setRefreshing(pullToRefresh);
        if (pullToRefresh) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlanPreparedFailed() {
        showDialog(
                DialogHelper.getErrorDialog(getActivity(),
                        R.string.tpm_error_default_title,
                        R.string.tpm_plan_creation_error_default_message).build()
        );
    }

    /**
     * Success navigates up to a fresh MainActivity intent, leaving this screen;
     * showPlanSuccessfullyEdited does the same.
     */
    @Override
    public void showPlanSuccessfullyPrepared(Plan plan) {
        NavUtils.navigateUpTo(getActivity(),
                MainActivity.createIntent(getActivity()));
    }

    /**
     * The progress dialog is built non-cancelable, so the user cannot dismiss it while the plan is
     * being prepared.
     */
    @Override
    public void showPlanPreparationLoading(boolean pullToRefresh) {
        showDialog(
                DialogHelper.getProgressDialog(getActivity())
                        .content(R.string.tpm_plan_creation_progress)
                        .cancelable(false)
                        .build()
        );
    }

    @Override
    public void showPlanEditionLoading(boolean pullToRefresh) {
        // The flag works as on/off here: true opens a progress dialog, false cancels whatever
        // dialog is showing.
        if (pullToRefresh) {
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }

    @Override
    public void showPlanEditionFailed(Throwable throwable) {
        showDialog(
                DialogHelper.getGenericErrorDialog(getActivity()).build()
        );
    }

    @Override
    public void showPlanSuccessfullyEdited(Plan plan) {
        NavUtils.navigateUpTo(getActivity(),
                MainActivity.createIntent(getActivity()));
    }

    @Override
    public void showNoRemainingSMSPopup() {
        showDialog(
                new MaterialDialog.Builder(getActivity())
                        .title("All free invites used")
                        .content("Your free invites have all been used for this week")
                        .positiveText("Dismiss")
                        .build()
        );
    }
}
