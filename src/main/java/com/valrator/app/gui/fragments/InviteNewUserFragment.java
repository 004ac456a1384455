/*
 * Shows the phone's contacts as matched by PhoneContactMatchPresenter in a searchable list, gated
 * on the READ_CONTACTS permission. Each onStart and each pull-to-refresh asks Dexter for the
 * permission. When it is granted, the presenter's matchAllContacts runs and reports back through
 * showMatchLoading, showMatchList or showMatchError. When it is denied, a panel appears whose text
 * and tap either request again or open the app settings. Typing in the search field filters the
 * adapter's original list by name, without going through the presenter.
 */
package com.valrator.app.gui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.devspark.robototextview.widget.RobotoTextView;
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
import com.valrator.app.gui.adapters.PhoneContactAdapter;
import com.valrator.app.gui.views.layouts.EmptyView;
import com.valrator.app.ui.contacts.PhoneContactMatchListView;
import com.valrator.app.ui.contacts.PhoneContactMatchPresenter;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.model.models.PhoneContact;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class InviteNewUserFragment
    extends MvpFragment<PhoneContactMatchListView, PhoneContactMatchPresenter>
    implements PhoneContactMatchListView {

  @Bind(R.id.contentView) SwipeRefreshLayout swipeToRefreshLayout;
  @Bind(R.id.tpm_fragment_invite_new_user_search_contact_edit_text)
  MaterialEditText searchContactEditText;
  @Bind(R.id.tpm_fragment_invite_new_user_recycler_view) RecyclerView recyclerView;
  @Bind(R.id.tpm_fragment_invite_new_user_empty_view) EmptyView emptyView;
  @Bind(R.id.errorView) RobotoTextView errorView;
  @Bind(R.id.empty_view_relative) RelativeLayout mEmptyViewRelativeLayout;
  @Bind(R.id.loadingView) ProgressBar loadingView;
  @Bind(R.id.tvPermission) TextView mTvPermission;

  /**
   * Built once in onCreate and kept across view recreation; it holds both the original contact
   * list and the list currently shown, which the search relies on.
   */
  private PhoneContactAdapter mPhoneContactAdapter;

  @Override protected int getFragmentLayout() {
    return R.layout.tpm_fragment_invite_new_user;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPhoneContactAdapter = new PhoneContactAdapter(getActivity());

    // Requires the host activity to be a BaseActivity; any other host fails this cast.
    ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(false);
    }
  }

  private boolean hasPermission(String permission) {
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
   * Runs only after a denial. There, a false rationale flag means the system will not show the
   * prompt again, so the user is sent to settings instead of being asked to tap.
   */
  private void updateAllowPermissionButton() {
    if (!hasContactsPermission() &&
        !shouldShowPermissionDialog(Manifest.permission.READ_CONTACTS)) {
      mTvPermission.setText(R.string.tpm_permission_denied_go_to_settings);
    } else {
      mTvPermission.setText(R.string.tpm_tap_to_sync_contacts);
    }
  }

  /**
   * Dexter shows the system prompt when needed and answers through one of the callbacks below.
   */
  private void checkPermissionContacts() {
    Dexter.withActivity(getActivity())
        .withPermission(Manifest.permission.READ_CONTACTS)
        .withListener(new PermissionListener() {
          @Override public void onPermissionGranted(PermissionGrantedResponse response) {
            mEmptyViewRelativeLayout.setVisibility(View.GONE);
            // The presenter now drives the spinner and the list through the view methods.
            getPresenter().matchAllContacts();
          }

          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            updateAllowPermissionButton();
            mEmptyViewRelativeLayout.setVisibility(View.VISIBLE);
            // No presenter callback follows a denial, so the spinner started by a pull gesture has
            // to be stopped here.
            swipeToRefreshLayout.setRefreshing(false);
          }

          @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
              PermissionToken token) {
            // Skips any rationale of its own and goes straight on to the system dialog.
            token.continuePermissionRequest();
          }
        }).check();
  }

  @OnClick(R.id.empty_view_relative) protected void onClickToSettings() {
    // Uses the same test as updateAllowPermissionButton: if the permission is granted or can still
    // be asked for, request it. Otherwise app settings are the only route left.
    if (hasContactsPermission()
        || shouldShowPermissionDialog(Manifest.permission.READ_CONTACTS)) {
      checkPermissionContacts();
    } else {
      new IntentSettingsApp().intentSettingsApp(getActivity());
    }
  }

  @OnTextChanged(R.id.tpm_fragment_invite_new_user_search_contact_edit_text)
  public void onTextChanged() {
    // All whitespace is stripped, so "Ann Lee" becomes "AnnLee" and can match the concatenated
    // names compared below.
    String text = searchContactEditText.getText().toString().replaceAll("\\s", "");
    searchPhoneContacts(text);
  }

  private void searchPhoneContacts(String text) {
    // An empty query puts the full original list back.
    if (TextUtils.isEmpty(text)) {
      mPhoneContactAdapter.restoreOriginalPhoneContactList();
      showMatchList(mPhoneContactAdapter.getOriginalPhoneContacts());
    } else {
      // With no original contacts, nothing happens and the current list stays on screen.
      if (mPhoneContactAdapter.getOriginalPhoneContacts() != null
          && !mPhoneContactAdapter.getOriginalPhoneContacts().isEmpty()) {
        Observable.from(mPhoneContactAdapter.getOriginalPhoneContacts())
            .filter(phoneContact -> {
              // Both name orders are tried, so for first name Ann and last name Lee the queries
              // "annle" and "LeeAnn" both match, with case ignored.
              boolean isFirstLastName =
                  StringUtils.containsIgnoreCase(phoneContact.getFirstName() + phoneContact
                      .getLastName(), text);

              boolean isLastFirstName =
                  StringUtils.containsIgnoreCase(phoneContact.getLastName() + phoneContact
                      .getFirstName(), text);
              return isFirstLastName || isLastFirstName;
            })
            .toList()
            .subscribe(new ObserverAdapter<List<PhoneContact>>() {
              @Override public void onNext(List<PhoneContact> phoneContacts) {
                super.onNext(phoneContacts);
                showMatchList(phoneContacts);
              }
            });
      }
    }
  }

  @Override public void onBackPress() {
    // Closes the whole host activity, not only this fragment.
    getActivity().finish();
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    int color = ContextCompat.getColor(getContext(), R.color.tpm_primary);
    swipeToRefreshLayout.setColorSchemeColors(color);
    // A pull re-runs the permission check, which either re-matches the contacts or stops the
    // spinner.
    swipeToRefreshLayout.setOnRefreshListener(() -> checkPermissionContacts());

    //Quando as pessoas forem interagir na lista de contatos, devemos esconder o teclado...
    recyclerView.setOnTouchListener((target, event) -> {
      UiHelper.requestHideKeyboard(searchContactEditText);
      // Returning false lets the touch carry on to the list, so scrolling and taps still work.
      return false;
    });
    recyclerView.setAdapter(mPhoneContactAdapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  @Override public PhoneContactMatchPresenter createPresenter() {
    return new PhoneContactMatchPresenter();
  }

  /**
   * Called both by the presenter and by the local search. A null or empty list hides the list and
   * shows the empty view, and every row is redrawn.
   */
  @Override public void showMatchList(List<PhoneContact> phoneContactList) {
    mPhoneContactAdapter.setPhoneContactList(phoneContactList);

    recyclerView.setVisibility(ListUtils.isEmpty(phoneContactList)
        ? View.GONE
        : View.VISIBLE);
    emptyView.setVisibility(ListUtils.isEmpty(phoneContactList)
        ? View.VISIBLE
        : View.GONE);

    errorView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);

    mPhoneContactAdapter.notifyDataSetChanged();
  }

  /**
   * Replaces the content with a fixed message; the throwable itself is not shown.
   */
  @Override public void showMatchError(Throwable e) {
    errorView.setText(R.string.tpm_error_default_message);
    errorView.setVisibility(View.VISIBLE);

    emptyView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
  }

  /**
   * Progress appears only as the refresh spinner. loadingView is hidden in showMatchList and not
   * here.
   */
  @Override public void showMatchLoading(boolean isLoading) {
    swipeToRefreshLayout.setRefreshing(isLoading);
    if (isLoading) {
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override public void onStart() {
    super.onStart();
    // The check runs on every start, so coming back from app settings picks up a newly granted
    // permission.
    checkPermissionContacts();
  }
}
