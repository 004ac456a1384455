/*
 * Shows one plan's meeting place: its name and address, a non-interactive map with attendee and
 * place markers, and a list of places proposed for the plan. The user can propose places or share
 * and hide their own location, and the plan's creator can set a proposed or searched place as the
 * meeting place. Several presenters are created in onAttachPresenter and report back through the
 * view callbacks at the bottom. onPlanLoaded and onPlanPlacesLoadSuccess are the two refresh
 * points, and each rebuilds its share of the text, buttons, list and map markers from the current
 * plan field. While started, the fragment polls both loads, and search results come back through
 * onActivityResult keyed by request code.
 */
package com.valrator.app.ui.plan.doodles.place;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.OnClick;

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
import com.kcode.bottomlib.BottomDialog;
import com.sellevex.toolkit.utils.ConverterUtils;
import com.sellevex.toolkit.utils.PermissionChecker;
import com.valrator.app.R;
import com.valrator.app.gui.activities.MapDetailsActivityIntentBuilder;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.presenters.DeletePlanLocationPresenter;
import com.valrator.app.gui.presenters.LocationPresenter;
import com.valrator.app.gui.presenters.PlanEditPresenter;
import com.valrator.app.gui.presenters.UpdatePlanLocationPresenter;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.app.gui.views.layouts.map.MapObjectType;
import com.valrator.app.gui.views.layouts.map.UserMapView;
import com.valrator.app.gui.views.mvpviews.LocationDeleteMvpView;
import com.valrator.app.gui.views.mvpviews.LocationUpdateMvpView;
import com.valrator.app.gui.views.mvpviews.LocationView;
import com.valrator.app.gui.views.mvpviews.PlanEditView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.presentationmodels.PlacePresentation;
import com.valrator.app.presentationmodels.PlanPresentation;
import com.valrator.app.ui.places.SearchPlacesActivityIntentBuilder;
import com.valrator.app.ui.plan.details.PlanDetailsPresenter;
import com.valrator.app.ui.plan.details.PlanDetailsView;
import com.valrator.app.ui.plan.doodles.place.adapter.AddPlanPlaceListener;
import com.valrator.app.ui.plan.doodles.place.adapter.PlaceSelectedListener;
import com.valrator.app.ui.plan.doodles.place.adapter.ProposedPlaceAdapter;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.ShowAlert;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.businessmodel.exceptions.NoLocationException;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Contact;
import com.valrator.model.models.Location;
import com.valrator.model.models.Place;
import com.valrator.model.models.Plan;
import com.valrator.model.models.PlanPlace;
import com.valrator.model.net.requests.RequestNewPlan;
import com.valrator.model.presentationmodels.PlanPlaceListPage;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings("WeakerAccess")
@FragmentWithArgs
public class PlaceDoodleFragment extends MvpFragment<FetchPlanPlacesView, FetchPlanPlacesPresenter>
      implements FetchPlanPlacesView, PlanDetailsView, ProposePlanPlaceView, LocationView, PlanEditView,
      PlaceSelectedListener, LocationUpdateMvpView, LocationDeleteMvpView , AddPlanPlaceListener {

   /**
    * Request code for a place search whose result is sent as a new proposal.
    */
   private static final int REQUEST_PROPOSE_PLACE = 100;

   /**
    * Request code for a place search whose result becomes the plan's meeting place directly
    * through a plan edit.
    */
   private static final int REQUEST_ADD_PLACE = 101;


   /**
    * Receives the touch events forwarded from the swipe-refresh layout.
    */
   View contentView;

   /**
    * Shown instead of the proposed places list whenever the adapter reports no items.
    */
   TextView emptyView;
   @Bind(R.id.mapView)
   UserMapView mapView;
   @Bind(R.id.shareLocationButton)
   Button sendLocationButton;
   @Bind(R.id.removeLocationButton)
   Button removeLocationButton;
   @Bind(R.id.meetingPlaceNameView)
   RobotoTextView meetingPlaceNameView;
   @Bind(R.id.meetingPlaceAddressView)
   RobotoTextView meetingPlaceAddressView;
   @Bind(R.id.proposedPlacesList)
   RecyclerView proposedPlacesRecyclerView;
   @Bind(R.id.editMeetingPlaceButton)
   Button editPlaceButton;

   @Bind(R.id.placeDoodleHeader)
   View placeDoodleHeader;


   /**
    * Supplied through fragment arguments and replaced by every onPlanLoaded call. All helpers read
    * this field, so it must be set before they run.
    */
   @Arg
   Plan plan;

   private PlanDetailsPresenter planDetailsPresenter;

   private ProposedPlaceAdapter adapter;

   private ProposePlanPlacePresenter proposePlanPlacePresenter;
   private PlanEditPresenter planEditPresenter;
   private UpdatePlanLocationPresenter updateLocationPresenter;
   private LocationPresenter locationPresenter;

   /**
    * Filled by the generated binder when the views are bound.
    */
   @BindColor(R.color.tpm_primary)
   int primaryColor;
   @BindColor(R.color.tpm_text_dark_secondary)
   int textSecondaryColor;
   @BindColor(R.color.tpm_text_dark)
   int textDarkColor;

   private DeletePlanLocationPresenter deleteLocationPresenter;
   private SwipeRefreshLayout swipeRefreshLayout;
   /**
    * The polling started in onStart; it is cancelled in onStop, and a fresh one is created on the
    * next start.
    */
   private Subscription updateSubscription;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called and the
      // add-place action never appears.
      setHasOptionsMenu(true);
   }

   @Override
   public FetchPlanPlacesPresenter createPresenter() {
      return new FetchPlanPlacesPresenter();
   }

   @SuppressLint({"MissingPermission", "ClickableViewAccessibility"})
   @Override
   public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      this.emptyView     = (TextView) view.findViewById(R.id.emptyView);

      swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.constantdevelopments.valrator.R.id.swipeRefreshLayout);
      swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.tpm_accent_200),
                                              ContextCompat.getColor(getContext(), R.color.tpm_primary));
      this.contentView   = view.findViewById(R.id.contentView);
      // The header takes the upper half of the screen once the view is measured
      view.post(() -> placeDoodleHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                     view.getMeasuredHeight() / 2)));
      // The map view gets its lifecycle calls forwarded by hand. It is created with no saved state
      // and resumed at once, and the later lifecycle overrides keep forwarding to it.
      mapView.onCreate(null);
      mapView.onResume();


      mapView.setOnMapInitListener(googleMap -> {

         // The my-location layer is turned on only when either the fine or the coarse location
         // permission is already granted. All gestures are disabled, so the map works as a static
         // preview.
         if ((PermissionChecker.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ||
              PermissionChecker.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))) {
            googleMap.setMyLocationEnabled(true);
         }
         googleMap.getUiSettings().setMyLocationButtonEnabled(false);
         googleMap.getUiSettings().setAllGesturesEnabled(false);

         googleMap.getUiSettings().setMapToolbarEnabled(true);
         googleMap.getUiSettings().setRotateGesturesEnabled(false);
         googleMap.getUiSettings().setTiltGesturesEnabled(false);
         googleMap.getUiSettings().setZoomControlsEnabled(false);


         // A tap on the preview map opens the full map details screen
         googleMap.setOnMapClickListener(latLng -> {
            // The marker list is copied so that adding the meeting place only affects the list
            // handed to the details screen and not the preview map's own objects.
            ArrayList<MapObject> mapObjectList = new ArrayList<>(mapView.getMapObjects());
            if (plan.getPlace() != null) {
               mapObjectList.add(new MapObject(plan.getPlace()));
            }
            MapDetailsActivityIntentBuilder mapDetailsActivityIntentBuilder =
                  new MapDetailsActivityIntentBuilder(plan.getPlanId(), plan.getWhat(), plan.getPlace(), mapObjectList);
            // The map view is paired with the transition name so the details screen can animate
            // from it.
            startActivityWithTransition(mapDetailsActivityIntentBuilder.build(getActivity()),
                                        new Pair<>((View) mapView, getString(R.string.tpm_transition_map)));
         });
         return null;
      });
      // The adapter must exist before onPlanLoaded runs, because onPlanLoaded and updateEmptyView
      // call into it.
      this.adapter = new ProposedPlaceAdapter(plan);
      adapter.setPlaceSelectedListener(this);
      adapter.setAddPlanPlaceListener(this);
      // Renders the argument plan at once, before any server reload has returned.
      onPlanLoaded(plan);
      this.proposedPlacesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

      this.proposedPlacesRecyclerView.setAdapter(adapter);
      proposedPlacesRecyclerView.setNestedScrollingEnabled(false);
      proposedPlacesRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).size(
            ConverterUtils.dp2px(getContext(), 1)).colorResId(R.color.tpm_divider_white).build());

      // Only the plan's creator sees the edit button.
      editPlaceButton.setVisibility(!plan.isCreatorConnectedUser() ? View.GONE : View.VISIBLE);

      // Pull to refresh reloads both the plan and its places; the spinner stops in onPlanLoading
      // when loading ends.
      swipeRefreshLayout.setOnRefreshListener(() -> {
         planDetailsPresenter.loadPlanDetails(plan.getPlanId());
         getPresenter().loadPlanPlaces(plan.getPlanId());
      });
      // Forward touches to the content view without consuming them
      swipeRefreshLayout.setOnTouchListener((v, event) -> {
         contentView.onTouchEvent(event);
         // Returning false leaves the event unconsumed, so the swipe layout still handles the pull
         // gesture.
         return false;
      });
   }

   @Override
   public void onResume() {
      super.onResume();
      if (mapView != null) {
         mapView.onResume();
      }
   }


   @Override
   public void onStart() {
      super.onStart();
      // Reload the plan and its proposed places every 10 seconds while visible
      updateSubscription = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(aLong -> {
               planDetailsPresenter.loadPlanDetails(plan.getPlanId());
               getPresenter().loadPlanPlaces(plan.getPlanId());
            })
            .subscribe();

   }

   @Override
   public void onStop() {
      super.onStop();
      if (updateSubscription != null) {
         updateSubscription.unsubscribe();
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

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.tpm_menu_plan_places, menu);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);

      MenuItem addPlaceItem = menu.findItem(R.id.actionAddPlace);
      // Hidden in select mode, and for a creator whose plan already has a meeting place. For
      // example, a creator with no place set sees it, and an invitee always sees it outside select
      // mode. The rule matches setShowAddOption in onPlanLoaded.
      addPlaceItem.setVisible(!adapter.isSelectMode() && (!plan.isCreatorConnectedUser() || plan.getPlace() == null));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.actionAddPlace) {
         startPlaceSearch(REQUEST_PROPOSE_PLACE);
      }
      // The super result is returned, so handling the add action here does not mark the item as
      // consumed.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Cancelled searches are ignored; both request codes read the chosen place from the same
      // extra key.
      if (resultCode == Activity.RESULT_OK) {
         switch (requestCode) {
            case REQUEST_PROPOSE_PLACE:
               Place place = data.getParcelableExtra("result_place");
               addProposedPlace(place);
               break;
            case REQUEST_ADD_PLACE:
               place = data.getParcelableExtra("result_place");
               updatePlanPlace(place);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Rejects a place already in the proposed list or equal to the current meeting place, showing a
    * toast in either case. Otherwise it asks the presenter to propose it, and a successful
    * proposal reloads the list.
    */
   private void addProposedPlace(@NonNull Place place) {
      if (adapter.hasPlace(place)) {
         Toast.makeText(getActivity(), R.string.tpm_error_place_already_proposed, Toast.LENGTH_SHORT).show();
         return;
      }
      // Places are compared by place id, not by object identity.
      boolean isSameToPlanPlace = plan.getPlace() != null && plan.getPlace().getPlaceId().equals(place.getPlaceId());

      if (isSameToPlanPlace) {
         Toast.makeText(getActivity(), R.string.tpm_error_plan_place_same_to_proposed, Toast.LENGTH_SHORT).show();
         return;
      }
      proposePlanPlacePresenter.proposePlace(plan.getPlanId(), place.getPlaceId());
   }

   /**
    * With a place, the name is shown bold in the dark color, the map selection moves to it and a
    * location fetch starts. Without one, a placeholder is shown in the secondary color and the
    * address is hidden.
    */
   private void updatePlaceText(Plan plan) {
      Place place = plan.getPlace();
      PlacePresentation placePresentation = new PlacePresentation();
      placePresentation.setPlace(place);
      if (place != null) {
         mapView.setSelectedCoordinates(place.getCoordinates(), place.getName());
         locationPresenter.fetchLocation();
      }

      if (place != null) {
         meetingPlaceNameView.setTypeface(null, Typeface.BOLD);
         meetingPlaceNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.tpm_text_dark));
         meetingPlaceNameView.setText(place.getName());
         String address = placePresentation.getAddressText(true);

         // An empty address string hides the address line entirely.
         meetingPlaceAddressView.setVisibility(!address.isEmpty() ? View.VISIBLE : View.GONE);
         meetingPlaceAddressView.setText(address);
      } else {
         meetingPlaceNameView.setTypeface(null, Typeface.NORMAL);
         meetingPlaceNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.tpm_text_dark_secondary));
         meetingPlaceNameView.setText(getString(R.string.tpm_plan_creation_place_to_be_defined));
         meetingPlaceAddressView.setVisibility(View.GONE);
      }
   }

   // Replaces the person markers on the map with the current attendees
   private void updateUsersOnMap() {
      // Keeps every object that is not a person, then appends one marker per attendee who has not
      // refused. Repeated calls therefore replace the person markers instead of duplicating them.
      List<MapObject> mapObjectList = Observable.from(mapView.getMapObjects())
            .filter(object -> object.getType() != MapObjectType.PERSON)
            .toList().toBlocking().first();
      mapObjectList.addAll(Observable.from(plan.getAttendeeListWithoutRefused()).cast(Contact.class).map(MapObject::new)
                                 .toList().toBlocking().first());
      mapView.setMapObjects(mapObjectList);
   }

   /**
    * A refused invitation hides both location buttons. Otherwise the share button stays visible,
    * and its label and the remove button depend on whether the connected user has coordinates. A
    * location with null coordinates counts as none, which gives the share label and a hidden
    * remove button.
    */
   private void updateLocationsButton(BasePlan.InvitationStatus invitationStatus) {
      if (invitationStatus == BasePlan.InvitationStatus.REFUSED) {
         sendLocationButton.setVisibility(View.GONE);
         removeLocationButton.setVisibility(View.GONE);
      } else {
         sendLocationButton.setVisibility(View.VISIBLE);
         Contact connectedUser = plan.getConnectedUser();
         if (connectedUser != null) {
            boolean hasLocation = connectedUser.getLocation() != null && connectedUser.getLocation()
                  .getCoordinates() != null;

            removeLocationButton.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
            sendLocationButton.setText(hasLocation ? R.string.tpm_plan_details_update_location : R.string.tpm_plan_details_share_location);
         } else {
            removeLocationButton.setVisibility(View.GONE);
            sendLocationButton.setText(R.string.tpm_plan_details_share_location);
         }
      }
   }

   @OnClick(R.id.editMeetingPlaceButton)
   public void onChangeMeetingPlaceClicked() {
      // In select mode the button reads Close (set in updateSelectMode), so a tap just leaves
      // select mode.
      if (adapter.isSelectMode()) {
         updateSelectMode(false);
      } else {


         BottomDialog.Builder builder = new BottomDialog.Builder(getActivity()).setCancelText(getString(R.string.tpm_message_cancel))
               .setItems(R.menu.tpm_menu_plan_place_edit);

         // The choose-from-proposed option is dropped when there is nothing to choose from.
         if (adapter.getProposedPlaces() == null || adapter.getProposedPlaces().isEmpty()) {
            builder.removeItem(R.id.actionSelectProposed);
         }
         BottomDialog dialog = builder.build();
         dialog.show(getChildFragmentManager(), "dialog");
         dialog.setListener(item -> {
            switch (item) {
               case R.id.actionSelectCustom:
                  startPlaceSearch(REQUEST_ADD_PLACE);
                  break;
               case R.id.actionSelectProposed:
                  updateSelectMode(!adapter.isSelectMode());
                  break;
            }
            return null;
         });
      }
   }

   @OnClick(R.id.shareLocationButton)
   public void onClickSendLocation() {

      // Asks for fine location at runtime. If granted, the location is sent. A permanent denial
      // shows an alert that can open the app's settings. A plain denial does nothing, and the
      // rationale callback simply continues the request without explaining it.
      Dexter.withActivity((Activity) getContext())
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(new PermissionListener() {
               @Override
               public void onPermissionGranted(PermissionGrantedResponse response) {
                  sendLocationWithPermissionChecked();
               }

               @Override
               public void onPermissionDenied(PermissionDeniedResponse response) {
                  if (response.isPermanentlyDenied()) {
                     ShowAlert showAlert = new ShowAlert(isEnabled -> {
                        if (isEnabled) {
                           IntentSettingsApp intentSettingsApp = new IntentSettingsApp();
                           intentSettingsApp.intentSettingsApp((Activity) getContext());
                        }
                     });
                     showAlert.showAlert((Activity) getContext(), getString(R.string.tpm_runtime_permission_request_dialog_message_location),
                                         getString(R.string.tpm_runtime_permission_request_dialog_title));
                  }
               }

               @Override
               public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                  token.continuePermissionRequest();
               }
            })
            .check();
   }

   /**
    * If device location is switched off, an alert offers to open the location settings and nothing
    * is sent. Otherwise the presenter updates the plan with the current location, and an analytics
    * event is logged only for users who did not create the plan.
    */
   final void sendLocationWithPermissionChecked() {

      if (!LocationManager.isLocationEnabled()) {
         ShowAlert showAlert = new ShowAlert(isEnabled -> {
            if (isEnabled) {
               startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
         });
         showAlert.showAlert(getActivity(), getString(R.string.tpm_error_location_off), "");
      } else {
         updateLocationPresenter.updateWithCurrentLocation(this.plan.getPlanId());
         if (plan != null && !plan.isCreatorConnectedUser()) {
            Amplitude.getInstance().logEvent("ReceiveInvitation – Share location");
         }
      }
   }

   @OnClick(R.id.removeLocationButton)
   public void onClickRemoveLocation() {
      // The result arrives in onDeleteLocationSuccess or onDeleteLocationFail; the analytics event
      // is logged only for users who did not create the plan.
      deleteLocationPresenter.deleteLocation(this.plan.getPlanId());
      if (plan != null && !plan.isCreatorConnectedUser()) {
         Amplitude.getInstance().logEvent("ReceiveInvitation – Hide location");
      }
   }

   @Override
   protected int getFragmentLayout() {
      return R.layout.tpm_fragment_place_doodle;
   }

   @Override
   protected void onAttachPresenter() {
      super.onAttachPresenter();
      // Each presenter is created only once and reattached on every attach, so the same instances
      // are reused across view recreation.
      if (planEditPresenter == null) {
         planEditPresenter = new PlanEditPresenter();
      }
      attach(planEditPresenter, this);

      if (planDetailsPresenter == null) {
         planDetailsPresenter = new PlanDetailsPresenter();
      }
      attach(planDetailsPresenter, this);


      if (proposePlanPlacePresenter == null) {
         proposePlanPlacePresenter = new ProposePlanPlacePresenter();
      }
      attach(proposePlanPlacePresenter, this);

      if (updateLocationPresenter == null) {
         updateLocationPresenter = new UpdatePlanLocationPresenter();
      }
      attach(updateLocationPresenter, this);


      if (locationPresenter == null) {
         locationPresenter = new LocationPresenter();
      }
      attach(locationPresenter, this);


      if (deleteLocationPresenter == null) {
         deleteLocationPresenter = new DeletePlanLocationPresenter();
      }
      attach(deleteLocationPresenter, this);
   }

   @Override
   protected void onDetachPresenter() {
      super.onDetachPresenter();
      // Each presenter is told whether the fragment retains its instance when it detaches.
      planEditPresenter.detachView(this.getRetainInstance());
      planDetailsPresenter.detachView(this.getRetainInstance());
      proposePlanPlacePresenter.detachView(this.getRetainInstance());

      locationPresenter.detachView(this.getRetainInstance());
      updateLocationPresenter.detachView(this.getRetainInstance());
      deleteLocationPresenter.detachView(this.getRetainInstance());
   }

   @Override
   public void onPlanLoaded(Plan plan) {
      // Stored first because every helper below reads this.plan rather than the parameter.
      this.plan = plan;
      updatePlaceText(this.plan);
      updateLocationsButton(this.plan.getUserInvitationStatus());
      // Uses the same rule as the add-place menu item: shown for invitees, or for a creator whose
      // plan has no meeting place yet.
      adapter.setShowAddOption(!plan.isCreatorConnectedUser() || plan.getPlace() == null);
      adapter.notifyDataSetChanged();
      updateEmptyView();
      String dateToShow = new PlanPresentation().getRelativeTimeCountDays(this.plan.getCreatedDateTime());
      ((SingleFragmentActivity) getActivity()).setExpandableActionBar(this.plan.getCreator().getDisplayName(),
                                                                      this.plan.getCreator().getInitials(), this.plan.getWhat(),
                                                                      this.plan.getCreator().getPictureUrl(),
                                                                      this.plan.getCreatedDateTime(), dateToShow);
      updateUsersOnMap();
      // Re-runs onPrepareOptionsMenu so the add-place action reflects the new plan.
      getActivity().invalidateOptionsMenu();
   }
   private void startPlaceSearch(int requestCode) {
      // The search screen receives a copy of the attendee list without the people who refused.
      startActivityForResult(new SearchPlacesActivityIntentBuilder().invitees(new ArrayList<>(plan.getAttendeeListWithoutRefused()))
                                   .build(getActivity()), requestCode);
   }

   @Override
   public void onAddPlanPlaceClicked() {
      startPlaceSearch(REQUEST_PROPOSE_PLACE);
   }

   @Override
   public void onPlanLoadFailed(Throwable e) {

   }

   @Override
   public void showPlanEditionLoading(boolean show) {
      updateProgress(show);
   }

   @Override
   public void showPlanEditionFailed(Throwable e) {
      SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
   }

   @Override
   public void showPlanSuccessfullyEdited(Plan plan) {
      onPlanLoaded(plan);

   }

   @Override
   public void onPlaceSelected(@NotNull Place place) {
      // Select mode is left first so the list returns to normal while the edit request runs.
      updateSelectMode(false);
      updatePlanPlace(place);
   }

   private void updatePlanPlace(Place place) {
      // The edit request copies the current plan and overrides only the place id. On success,
      // showPlanSuccessfullyEdited feeds the returned plan into onPlanLoaded.
      planEditPresenter.editPlan(plan.getPlanId(), new RequestNewPlan.Builder(plan).placeId(place.getPlaceId()));

   }

   @Override
   public void onPlaceClicked(@NotNull Place place) {
      // Taps are ignored in select mode, and only the creator gets the sheet for setting the
      // meeting place.
      if (adapter.isSelectMode()) {
         return;
      }
      if (plan.isCreatorConnectedUser()) {
         BottomDialog dialog = new BottomDialog.Builder(getActivity()).setCancelText(getString(R.string.tpm_message_cancel))
               .setItems(R.menu.tpm_sheet_plan_places_proposed_place)
               .build();

         dialog.show(getChildFragmentManager(), "dialog");
         dialog.setListener(item -> {

            if (item == R.id.actionSetAsMeetingPlace) {
               updatePlanPlace(place);
            }
            return null;
         });

      }
   }

   private void updateSelectMode(boolean selectMode) {
      adapter.setSelectMode(selectMode);
      adapter.notifyDataSetChanged();
      // The edit button doubles as the exit from select mode, so its label switches between Close
      // and Edit.
      editPlaceButton.setText(selectMode ? R.string.tpm_close : R.string.tpm_edit);
      getActivity().invalidateOptionsMenu();
   }

   @Override
   public void showCoordinates(@Nullable Location.Coordinates coordinates) {

   }

   @Override
   public void showCoordinatesError() {

   }

   @Override
   public void showLoadingCoordinates(boolean loading) {

   }

   @Override
   public void onPlanLoading(boolean loading) {
      // Only the end of loading matters here: it stops the pull-to-refresh spinner.
      if (!loading) {
         swipeRefreshLayout.setRefreshing(false);
      }
   }

   @Override
   public void onPlanPlacesLoadSuccess(@NotNull PlanPlaceListPage page) {
      // The adapter is updated before updateEmptyView, which reads the new item count.
      adapter.setProposedPlaces(plan, page.getPlaceList());
      updateEmptyView();
      // Replaces the place markers on the map with the proposed places
      List<MapObject> mapObjectList = Observable.from(mapView.getMapObjects())
            .filter(object -> object.getType() != MapObjectType.PLACE)
            .toList().toBlocking().first();

      // Each proposed PlanPlace is unwrapped to its Place before it becomes a marker, replacing
      // the place markers removed just above.
      mapObjectList.addAll(Observable.from(page.getPlaceList()).map(PlanPlace::getPlace).map(MapObject::new)
                                 .toList().toBlocking().first());
      mapView.setMapObjects(mapObjectList);
   }

   private void updateEmptyView() {
      // An item count of zero hides the list and shows the empty text; any other count does the
      // reverse.
      boolean showEmpty = adapter.getItemCount() == 0;
      this.proposedPlacesRecyclerView.setVisibility(showEmpty
                                                    ? View.GONE
                                                    : View.VISIBLE);
      this.emptyView.setVisibility(showEmpty
                                   ? View.VISIBLE
                                   : View.GONE);
   }

   @Override
   public void onPlanPlacesLoadFail(@NotNull Throwable error) {
      SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
   }

   @Override
   public void onPlanPlacePropositionLoading(boolean show) {
      updateProgress(show);
   }

   @Override
   public void onPlanPlacePropositionSuccess(boolean success) {
      // Reloads the places right away so the new proposal appears without waiting for the next
      // poll.
      getPresenter().loadPlanPlaces(plan.getPlanId());
   }

   @Override
   public void onPlanPlacePropositionFail(@NotNull Throwable error) {
      SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
   }

   @Override
   public void onUpdateLocationProgress(boolean show) {
      updateProgress(show);
   }

   private void updateProgress(boolean show) {
      // One progress dialog serves plan edits, proposals, location updates and deletions.
      if (show) {
         showDialog(DialogHelper.getProgressDialog(getActivity()).build());
      } else {

         cancelDialog();
      }
   }

   @Override
   public void onUpdateLocationSuccess(Location location) {
      // The new location is stored on the local plan copy, then the buttons and person markers are
      // redrawn without a server reload.
      if (plan.getConnectedUser() != null) {
         this.plan.getConnectedUser().setLocation(location);
         updateLocationsButton(this.plan.getUserInvitationStatus());
         updateUsersOnMap();
      }
   }

   @Override
   public void onUpdateLocationFail(Throwable e) {
      // A NoLocationException with a resolution launches that resolution with request code 45, so
      // the user can fix their location settings. The launch goes through the activity, so the
      // result reaches the activity and not this fragment. Without a resolution, or if sending
      // fails, a location-not-found error is shown, and any other error gets the default message.
      if (e instanceof NoLocationException) {
         if (((NoLocationException) e).getResolution() != null) {
            try {
               // Let the user fix the location settings
               getActivity().startIntentSenderForResult(((NoLocationException) e).getResolution().getIntentSender(),
                                                        45, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e1) {
               SnackbarUtils.showError(getView(), R.string.tpm_location_not_found_error);
            }
         } else {
            SnackbarUtils.showError(getView(), R.string.tpm_location_not_found_error);
         }
      } else {
         SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
      }
   }

   @Override
   public void onDeleteLocationProgress(boolean show) {
      updateProgress(show);
   }

   @Override
   public void onDeleteLocationSuccess() {
      if (plan.getConnectedUser() != null) {
         // Clearing the location makes updateLocationsButton show the share label and hide the
         // remove button.
         this.plan.getConnectedUser().setLocation(null);
         updateLocationsButton(this.plan.getUserInvitationStatus());
         updateUsersOnMap();
      }
   }

   @Override
   public void onDeleteLocationFail(Throwable e) {
      SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
   }
}
