/*
 * Shows the user's contacts in one list with sections for matched, nearby and recently met
 * contacts, filled by three presenters and drawn by one adapter. The view callbacks here pass
 * lists, errors and loading flags on to the adapter. Each start and each pull-to-refresh reruns
 * the contacts permission check. That check fetches recently met contacts and, once contacts
 * access is granted, matches all contacts and fetches nearby ones. Adapter rows call
 * checkLocationPermission and checkPermissionContacts, which either open the app settings after a
 * permanent refusal or request the permission again. The two extra presenters exist only between
 * onAttachPresenter and onDetachPresenter.
 */
package com.valrator.app.ui.friends.list;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.OnTextChanged;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sellevex.toolkit.helpers.UiHelper;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.valrator.app.R;
import com.valrator.app.gui.activities.InviteNewUserActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.views.mvpviews.ContactListFragmentEventListener;
import com.valrator.app.gui.views.mvpviews.ContactListFragmentLocationEventListener;
import com.valrator.app.gui.views.mvpviews.PictureUploadViewMvpView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.friends.common.all.ContactMatchListView;
import com.valrator.app.ui.friends.common.all.ContactMatchPresenter;
import com.valrator.app.ui.friends.common.nearby.NearContactListView;
import com.valrator.app.ui.friends.common.nearby.NearbyContactsPresenter;
import com.valrator.app.ui.friends.common.recent.LastMetContactListPresenter;
import com.valrator.app.ui.friends.common.recent.RecentlyMetContactList;
import com.valrator.app.ui.friends.list.adapter.ContactListAdapter;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.model.models.Contact;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContactListFragment extends MvpFragment<ContactMatchListView, ContactMatchPresenter>
    implements ContactMatchListView, PictureUploadViewMvpView, NearContactListView,
    ContactListFragmentLocationEventListener, ContactListFragmentEventListener,
    RecentlyMetContactList {

  /**
   * Request code that onActivityResult uses to pick out the invitation result.
   */
  private static final int REQUEST_INVITE = 10001;

  /**
   * Created in onCreate, which runs once per fragment instance, so the same adapter and its data
   * are reused when the view is created again.
   */
  private ContactListAdapter contactListAdapter;

  private LastMetContactListPresenter lastMetContactListPresenter;

  /**
   * Set by the generated view binder and cleared by its unbind, like mRecyclerView.
   */
  @Bind(R.id.tpm_fragment_account_search_contact_edit_text)
  MaterialEditText mSearchContactEditText;
  @Bind(R.id.tpm_fragment_account_contacts_recycler_view)
  RecyclerView mRecyclerView;

  /**
   * Created and attached in onAttachPresenter and set to null in onDetachPresenter.
   */
  private NearbyContactsPresenter nearbyContactsPresenter;

  /**
   * Found by id in onViewCreated; showMatchLoading(false) stops its spinner.
   */
  private SwipeRefreshLayout swipeRefreshLayout;

  private View contentView;
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The two lambdas let adapter rows run this fragment's location and contacts permission flows.
    contactListAdapter =
        new ContactListAdapter(getActivity(), () -> checkLocationPermission(), () ->checkPermissionContacts());



    // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
    this.setHasOptionsMenu(true);
  }



  /**
   * The recently met fetch runs whatever the permission state; after it, Dexter asks for
   * READ_CONTACTS, and the grant or denial callback sets the loading state of the matched section.
   */
  public void checkPermissionReadContactsBackground(){

    lastMetContactListPresenter.fetchLastMetContactList();
    Dexter.withActivity(getActivity())
        .withPermission(Manifest.permission.READ_CONTACTS)
        .withListener(new PermissionListener() {
          @Override public void onPermissionGranted(PermissionGrantedResponse response) {
            // Marks the matched section as loading before matching starts, then also starts the
            // nearby fetch and redraws rows that depend on the permission state.
            showMatchLoading(true);
            getPresenter().matchAllContacts();
            nearbyContactsPresenter.fetchNearbyFriends();
            contactListAdapter.notifyDataSetChanged();
          }

          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            // Ends the loading state and the refresh spinner, because no matching will run.
            showMatchLoading(false);
            if(response.isPermanentlyDenied()){
              IntentSettingsApp.setPermanentlyDenied(response.getPermissionName());
              // A permanent denial is recorded and redraws the rows so they can offer the settings.
              // A denial that is not permanent changes nothing.
              contactListAdapter.notifyDataSetChanged();
            }
          }

          @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // Continues the system request without showing a rationale of its own.
            token.continuePermissionRequest();
          }
        }).check();}

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.tpm_menu_contacts, menu);
  }

  /**
   * Only the invite item is handled here; every item still goes to the superclass, and its return
   * value is passed on.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.tpm_menu_contacts_invite) {
      startActivity(InviteNewUserActivity.createIntent(getActivity()));
    }
    return super.onOptionsItemSelected(item);
  }

  @OnTextChanged(R.id.tpm_fragment_account_search_contact_edit_text)
  public void onTextChanged() {
    // All whitespace is removed before filtering, so " Anna  Lee " becomes "AnnaLee", and a query
    // of only spaces becomes an empty filter.
    String filter = this.mSearchContactEditText.getText().toString().replaceAll("\\s", "");
    contactListAdapter.filter(filter);
  }

  /**
   * True only while READ_CONTACTS is currently granted.
   */
  private boolean hasContactsPermission(){
    boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    return hasPermission;
  }



  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The theme colour is resolved once and used for the refresh spinner.
    int primaryColor =
        ContextCompat.getColor(getContext(), R.color.tpm_primary);


    contentView = view.findViewById(R.id.contentView);
    this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.constantdevelopments.valrator.R.id.swipeRefreshLayout);

    swipeRefreshLayout.setColorSchemeColors(primaryColor);

    // A pull-to-refresh reruns the whole contacts flow, including the recently met fetch; the
    // spinner stops once showMatchLoading(false) is called.
    swipeRefreshLayout.setOnRefreshListener(() -> {
      checkPermissionReadContactsBackground();
    });

    // Each touch is also passed to the content view; returning false leaves the refresh layout to
    // handle the touch as usual.
    swipeRefreshLayout.setOnTouchListener((v, event) -> {contentView.onTouchEvent(event);return false;});


    // Touching the list hides the keyboard of the search field; returning false keeps scrolling
    // and row clicks working.
    this.mRecyclerView.setOnTouchListener((v, event) -> {UiHelper.requestHideKeyboard(mSearchContactEditText); return false;});

    // Uses the adapter built in onCreate, so a recreated view shows the data already loaded.
    mRecyclerView.setAdapter(contactListAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for this request code is read; getInvitationIds takes the sent
    // invitation ids from the returned intent.
    if (requestCode == REQUEST_INVITE) {
      if (resultCode == Activity.RESULT_OK) {
        AppInviteInvitation.getInvitationIds(resultCode, data);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Bus events arrive only between onResume and onPause; unregistering before super.onPause
    // mirrors registering after super.onResume.
    BusProvider.getBus().register(this);
  }

  @Override public void onPause() {
    BusProvider.getBus().unregister(this);
    super.onPause();
  }

  @Override public void onStart() {
    super.onStart();
    // Running the check on each start means that returning from the settings screen reloads the
    // list with the new permission state.
    checkPermissionReadContactsBackground();
  }

  @Override protected int getFragmentLayout() {
    return R.layout.tpm_fragment_contact_list;
  }


  /**
   * The superclass attaches the main presenter. Each extra presenter is reused if present,
   * otherwise created, and attached to this same view. The recently met one is also given its
   * class name.
   */
  @Override protected void onAttachPresenter() {
    super.onAttachPresenter();
    if (this.nearbyContactsPresenter == null) {
      this.nearbyContactsPresenter = new NearbyContactsPresenter();
    }
    attach(this.nearbyContactsPresenter,this);

    if (this.lastMetContactListPresenter == null) {
      this.lastMetContactListPresenter = new LastMetContactListPresenter();
    }
    attach(this.lastMetContactListPresenter,this, lastMetContactListPresenter.getClass().getName() );


  }

  /**
   * Dropping both references makes the next onAttachPresenter build fresh presenters.
   */
  @Override protected void onDetachPresenter() {
    super.onDetachPresenter();
    this.nearbyContactsPresenter = null;
    this.lastMetContactListPresenter = null;
  }

  @Override @NonNull public ContactMatchPresenter createPresenter() {
    return new ContactMatchPresenter();
  }

  @Override public void showMatchList(List<Contact> contactList) {
    contactListAdapter.setValraTorContactList(contactList);
  }

  @Override public void showMatchError(Throwable e) {
    contactListAdapter.setValraTorError(e);
  }

  /**
   * The flag becomes the loading state of the matched section. Only false stops the refresh
   * spinner, so a refresh keeps spinning until loading ends.
   */
  @Override public void showMatchLoading(boolean pullToRefresh) {
    contactListAdapter.setLoadingValraTorSection(pullToRefresh);
    if (!pullToRefresh) {
      this.swipeRefreshLayout.setRefreshing(false);
    }
  }

  @Override public void onPictureUploadSuccess() {
    SnackbarUtils.showInfo(getView(), R.string.tpm_success_default_title);
  }

  @Override public void onPictureUploadFailed(Throwable e) {
    SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
  }

  /**
   * Shows a progress dialog while an upload runs and cancels it when loading ends.
   */
  @Override public void onPictureUploadLoading(boolean loading) {
    if (loading) {
      showDialog(DialogHelper.getProgressDialog(getActivity()).build());
    } else {
      cancelDialog();
    }
  }

  @Override public void onContactNearFetch(@NonNull List<Contact> contactList) {
    contactListAdapter.setNearbyContactList(contactList);
  }

  @Override public void showContactNearError(@NonNull Throwable throwable) {

  }

  @Override public void showContactNearLoading(boolean pullToRefresh) {
    contactListAdapter.setLoadingNearby(pullToRefresh);
  }

  @Override public void onRecentlyMetContactsLoaded(@NotNull List<? extends Contact> contacts) {
    contactListAdapter.setRecentlyMetContactList(contacts);

  }

  @Override public void showRecentlyMetContactLoading(boolean pullToRefresh){

  }

  @Override public void showRecentlyMetContactError(@NotNull Throwable e){

    // On an error the section is replaced by an empty list, so earlier contacts are not left on
    // screen.
    contactListAdapter.setRecentlyMetContactList(Collections.emptyList());

  }

  /**
   * Requests fine location on the calling thread. On a grant, contacts access is checked first.
   * Without it, the contacts flow runs, and that flow also fetches nearby contacts once granted.
   * With it, the nearby fetch starts at once.
   */
  private void checkLocationPermissionBackground(){
    Dexter.withActivity(getActivity())
        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        .withListener(new PermissionListener() {
          @Override
          public void onPermissionGranted(PermissionGrantedResponse response) {
          if(!hasContactsPermission()){
            checkPermissionReadContactsBackground();
          }else{
            nearbyContactsPresenter.fetchNearbyFriends();
          }
          }


          // As in the contacts flow, only a permanent denial is recorded and the rows redrawn; the
          // loading state is not touched here.
          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            if(response.isPermanentlyDenied()){
              IntentSettingsApp.setPermanentlyDenied(response.getPermissionName());
              contactListAdapter.notifyDataSetChanged();
            }
          }

          @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            token.continuePermissionRequest();
          }
        }).onSameThread().check();

  }


  /**
   * Called from the adapter. shouldShowRequestPermissionRationale is also false before the first
   * request, so only a request refused for good sends the user to settings.
   */
  @Override public void checkLocationPermission(){

    // Permission not granted, no rationale possible and refused for good: send the user to the app settings
    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
        Manifest.permission.ACCESS_FINE_LOCATION) && IntentSettingsApp.isPermanentlyDenied(Manifest.permission.ACCESS_FINE_LOCATION)){
      // Opens the app settings, the only place where a permission refused for good can still be
      // granted.
      new IntentSettingsApp().intentSettingsApp(getActivity());
    }else {
      // Otherwise the permission is requested again through Dexter.
      checkLocationPermissionBackground();
    }
  }


  /**
   * Works like checkLocationPermission for READ_CONTACTS; the request path ends in the contacts
   * flow, which also refreshes matched and nearby contacts.
   */
  @Override public void checkPermissionContacts(){
    // Permission not granted, no rationale possible and refused for good: send the user to the app settings
    if(!hasContactsPermission() && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
        Manifest.permission.READ_CONTACTS) && IntentSettingsApp.isPermanentlyDenied(Manifest.permission.READ_CONTACTS)){

      new IntentSettingsApp().intentSettingsApp(getActivity());
    }else{
      checkPermissionReadContactsBackground();
    }
  }

}
