/*
 * Shows a plan's map objects on a map, plus an optional place panel with the place's name, address
 * and distance from the device. It also offers buttons that let the signed-in user share, update
 * or remove their own location in the plan. The main LocationPresenter fetches the device location
 * and calls back showCoordinates or its loading and error variants. Two extra presenters, attached
 * in onAttachPresenter, handle the update and delete requests and call back the onUpdateLocation
 * and onDeleteLocation methods. Those callbacks change the current user's PERSON entry in the
 * shared mapObjects list, push the list to the map again and recompute the buttons with
 * updateLocationButtons.
 */
package com.valrator.app.gui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.devspark.robototextview.widget.RobotoTextView;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sellevex.toolkit.utils.IntentUtils;
import com.valrator.app.R;
import com.valrator.app.gui.presenters.DeletePlanLocationPresenter;
import com.valrator.app.gui.presenters.LocationPresenter;
import com.valrator.app.gui.presenters.UpdatePlanLocationPresenter;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.app.gui.views.layouts.map.MapObjectType;
import com.valrator.app.gui.views.layouts.map.UserMapView;
import com.valrator.app.gui.views.mvpviews.LocationDeleteMvpView;
import com.valrator.app.gui.views.mvpviews.LocationUpdateMvpView;
import com.valrator.app.gui.views.mvpviews.LocationView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.presentationmodels.PlacePresentation;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.ShowAlert;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.businessmodel.exceptions.NoLocationException;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.Location;
import com.valrator.model.models.Place;

import java.util.ArrayList;

import java8.util.Objects;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@FragmentWithArgs @SuppressWarnings("unused,WeakerAccess")
public class MapDetailsFragment extends MvpFragment<LocationView, LocationPresenter> implements LocationView, LocationDeleteMvpView, LocationUpdateMvpView{

	private RobotoTextView placeNameTextView;
	private RobotoTextView placeAddressTextView;
	private RobotoTextView distanceTextView;
	private LinearLayout placeLayout;
	@Arg ArrayList<MapObject> mapObjects;
	@Arg String planId;
	@Arg String title;
	@Arg Place place;

	private Button removeLocationButton;
	private Button sendLocationButton;
	private ImageView placeNavigateToButton;

	private DeletePlanLocationPresenter deleteLocationPresenter;
	private UpdatePlanLocationPresenter updateLocationPresenter;

	UserMapView mapView;
	public MapDetailsFragment() {
	}

	public LocationPresenter createPresenter() {
		return new LocationPresenter();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// super.onViewCreated attaches the update and delete presenters through onAttachPresenter
		// and runs the MVP delegate, so the click listeners below can already reach those
		// presenters and getPresenter() is used only at the end.
		super.onViewCreated(view, savedInstanceState);

		mapView = view.findViewById(R.id.tpm_fragment_map_details_map_view);
		distanceTextView = view.findViewById(R.id.tpm_fragment_map_details_distance_text_view);
		placeNameTextView = view.findViewById(R.id.tpm_fragment_map_details_place_name_text_view);
		placeAddressTextView = view.findViewById(R.id.tpm_fragment_map_details_place_address_text_view);
		placeNavigateToButton = view.findViewById(R.id.tpm_fragment_map_details_place_navigate_to_button);
		placeLayout = view.findViewById(R.id.tpm_fragment_map_details_place_layout);

		sendLocationButton = view.findViewById(R.id.shareLocationButton);
		removeLocationButton = view.findViewById(R.id.removeLocationButton);

		placeNavigateToButton.setOnClickListener(v -> MapDetailsFragment.this.onNavigateToClick());
		sendLocationButton.setOnClickListener(v -> MapDetailsFragment.this.onUpdateLocationButtonClicked());
		removeLocationButton.setOnClickListener(v -> MapDetailsFragment.this.onRemoveLocationButtonClicked());

		// Button state depends only on planId, the session and mapObjects, all of which are known
		// before the map is set up.
		updateLocationButtons();

		Toolbar toolbar = getMainToolbar();
		if(toolbar != null)
			toolbar.setTitle(title);


		// The map view gets no saved state and is resumed at once because the view is already
		// live; later resumes arrive through onResume below.
		mapView.onCreate(null);
		mapView.onResume();
		// The init listener expects a return value, so the lambda returns null after enabling
		// gestures, the map toolbar, the my-location button and zoom controls.
		mapView.setOnMapInitListener((map)->{
			map.getUiSettings().setAllGesturesEnabled(true);
			map.getUiSettings().setMapToolbarEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.getUiSettings().setRotateGesturesEnabled(true);
			map.getUiSettings().setTiltGesturesEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			return null;
		});
		mapView.setMapObjects(mapObjects);
		// The place panel is hidden when there is no place, and the navigate button is shown only
		// when the place has coordinates.
		placeLayout.setVisibility(place == null ? View.GONE : View.VISIBLE);

		if(place != null){
			placeNavigateToButton.setVisibility(place.getCoordinates() == null ? View.GONE : View.VISIBLE);
			placeNameTextView.setVisibility(View.VISIBLE);
			placeNameTextView.setText(place.getName());
			updatePlaceText();
		}

		// The result comes back through showCoordinates, showLoadingCoordinates or
		// showCoordinatesError.
		getPresenter().fetchLocation();
	}

	/**
	 * Looks up the current user's PERSON entry by comparing its object id with the session user id
	 * as text, taking the first match; for example, with a plan id, a session and an entry that
	 * has a location, the send button reads as update and remove is shown.
	 */
	private void updateLocationButtons(){
		if(planId != null && SessionManager.getSharedInstance().hasSession()){ //Define if we can show/hide the button depending on plan/session state
			String currentId = SessionManager.getSharedInstance().getUserId().toString();
			MapObject me = null;
			for(MapObject mapObject : mapObjects){
				if(mapObject.getType() != MapObjectType.PERSON)
					continue;
				if(Objects.equals(mapObject.getObjectId(), currentId)){
					me = mapObject;
					break;
				}
			}

			if(me != null && me.getLocation() != null) { //Update or remove location
				sendLocationButton.setText(R.string.tpm_plan_details_update_location);
				sendLocationButton.setVisibility(View.VISIBLE);
				removeLocationButton.setVisibility(View.VISIBLE);
			}else{//Send location
				sendLocationButton.setText(R.string.tpm_plan_details_share_location);
				removeLocationButton.setVisibility(View.GONE);
			}
		}else{ //No session or no planId - don't show anything
			removeLocationButton.setVisibility(View.GONE);
			sendLocationButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights the place's coordinates with its name on the map and fills the address line from
	 * PlacePresentation, keeping the earlier text when the address comes back empty.
	 */
	private void updatePlaceText() {
		placeLayout.setVisibility(place == null ? View.GONE : View.VISIBLE);
		if(place != null) {
			mapView.setSelectedCoordinates(place.getCoordinates(), place.getName());
			PlacePresentation placePresentation = new PlacePresentation(place);
			if(!StringUtils.isEmpty(placePresentation.getAddressText(true)))
				placeAddressTextView.setText(placePresentation.getAddressText(true));
		}else
			placeAddressTextView.setText(R.string.tpm_plan_creation_place_to_be_defined);
	}

	/**
	 * Casts latitude and longitude to float for the navigation intent, and does nothing when there
	 * is no place or no coordinates.
	 */
	public void onNavigateToClick(){
		if(place!=null && place.getCoordinates()!=null)
			startActivity(IntentUtils.navigateTo(getContext(), (float)place.getCoordinates().getLat(), (float)place.getCoordinates().getLng()));
	}

	public void onRemoveLocationButtonClicked(){
		deleteLocationPresenter.deleteLocation(planId);
	}

	/**
	 * Asks for fine location through Dexter; only a grant goes on to send the location.
	 */
	public void onUpdateLocationButtonClicked() {
		Dexter.withActivity((Activity) getContext())
				.withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				.withListener(new PermissionListener() {
					@Override
					public void onPermissionGranted(PermissionGrantedResponse response) {
						sendLocationWithPermissionChecked();
					}

					@Override
					public void onPermissionDenied(PermissionDeniedResponse response) {
						// Only a permanent denial gets a response: an alert that, when it reports
						// true, hands the activity to IntentSettingsApp; a plain denial does
						// nothing.
						if(response.isPermanentlyDenied()){
							ShowAlert alert = new ShowAlert(resultAlert -> {
								if(resultAlert){
									IntentSettingsApp intentSettingsApp = new IntentSettingsApp();
									intentSettingsApp.intentSettingsApp((Activity) getContext());
								}
							});
							alert.showAlert((Activity)getContext(), getString(R.string.tpm_runtime_permission_request_dialog_message_location), getString(R.string.tpm_runtime_permission_request_dialog_title));
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
						// Continues straight to the permission request without showing any
						// rationale first.
						token.continuePermissionRequest();
					}
				}).check();
	}

	/**
	 * If location services are off, shows an alert with an empty title that can open the system
	 * location settings, then stops; otherwise the update presenter sends the current location for
	 * this plan.
	 */
	final void sendLocationWithPermissionChecked(){
		if(!LocationManager.isLocationEnabled()) {
			ShowAlert alert = new ShowAlert(resultAlert -> {
				if(resultAlert){
					startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			});
			alert.showAlert(getActivity(), getString(R.string.tpm_error_location_off), "");
			return;
		}
		updateLocationPresenter.updateWithCurrentLocation(planId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mapView is null after onDestroyView, so the map lifecycle is forwarded only while a view
		// exists.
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
		// The map is destroyed and dropped before super, so the null checks in onResume, onPause
		// and onLowMemory skip it once the view is gone.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}


	@Override
	protected int getFragmentLayout() {
		return R.layout.tpm_fragment_map_details;
	}

	@Override
	public void showCoordinates(@Nullable Location.Coordinates currentCoordinates) {
		// The distance text is built from the argument place and the fetched coordinates, which
		// may be null.
		distanceTextView.setText(new PlacePresentation().setPlace(place).getLocationDistanceFromText(currentCoordinates));
	}

	@Override
	public void showLoadingCoordinates(boolean pullToRefresh) {
		distanceTextView.setText("");

	}

	@Override
	public void showCoordinatesError() {
		distanceTextView.setText("");
	}

	@Override
	protected void onAttachPresenter() {
		super.onAttachPresenter();
		// Presenters are created once per fragment instance but attached again each time the view
		// is created, because MvpFragment makes a new registry in every onViewCreated.
		if(updateLocationPresenter == null)
			updateLocationPresenter = new UpdatePlanLocationPresenter();
		attach(updateLocationPresenter, this);
		if(deleteLocationPresenter == null)
			deleteLocationPresenter = new DeletePlanLocationPresenter();
		attach(deleteLocationPresenter, this);
	}

	/**
	 * Shared by update and delete: a progress dialog is shown while a request runs and is
	 * cancelled when the request ends.
	 */
	private void updateProgress(boolean loading){
		if(loading)
			showDialog(DialogHelper.getProgressDialog(getActivity()).build());
		else
			cancelDialog();
	}

	@Override
	public void onUpdateLocationProgress(boolean loading) {
		updateProgress(loading);
	}

	/**
	 * Stores the new location on the current user's PERSON entry, redraws the map with the same
	 * list and recomputes the buttons, which then offer update and remove.
	 */
	@Override
	public void onUpdateLocationSuccess(Location location) {
		sendLocationButton.setEnabled(true);
		String currentId = SessionManager.getSharedInstance().getUserId().toString();
		for(MapObject mapObject : mapObjects){
			if(mapObject.getType() != MapObjectType.PERSON)
				continue;
			if(Objects.equals(mapObject.getObjectId(), currentId)){
				Timber.d("Updating location of %s",mapObject);
				mapObject.setLocation(location);
				break;
			}
		}
		mapView.setMapObjects(mapObjects);
		updateLocationButtons();
	}

	@Override
	public void onUpdateLocationFail(Throwable e) {
		// A NoLocationException that carries a resolution launches it from the activity with
		// request code 45; if sending fails or there is no resolution, a location-not-found
		// snackbar is shown, and any other error shows the default message.
		if(e instanceof NoLocationException){
			if(((NoLocationException)e).getResolution() != null){
				try {
					this.getActivity().startIntentSenderForResult(((NoLocationException)e).getResolution().getIntentSender(), 45, null, 0, 0, 0);
				} catch (IntentSender.SendIntentException ignored) {
					SnackbarUtils.showError(getView(), R.string.tpm_location_not_found_error);
				}
			}else
				SnackbarUtils.showError(getView(), R.string.tpm_location_not_found_error);
		}else
			SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
		// The send button is re-enabled on every failure path.
		sendLocationButton.setEnabled(true);
	}


	@Override
	public void onDeleteLocationProgress(boolean loading) {
		updateProgress(loading);
	}

	/**
	 * Clears the current user's location, redraws the map and recomputes the buttons, so the send
	 * button reads as share and remove is hidden.
	 */
	@Override
	public void onDeleteLocationSuccess() {
		removeLocationButton.setEnabled(true);
		String currentId = SessionManager.getSharedInstance().getUserId().toString();
		for(MapObject mapObject : mapObjects){
			if(mapObject.getType() != MapObjectType.PERSON)
				continue;
			if(Objects.equals(mapObject.getObjectId(), currentId)){
				mapObject.setLocation(null);
				break;
			}
		}
		mapView.setMapObjects(mapObjects);
		updateLocationButtons();
	}

	@Override
	public void onDeleteLocationFail(Throwable e) {
		SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
		removeLocationButton.setEnabled(true);
	}
}
