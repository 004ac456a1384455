/*
 * Lets the user pick or create a place from a searchable list and returns the chosen place to the
 * hosting activity. How a search runs depends on whether fine location is granted. A place without
 * an id first goes through the presenter, and the presenter's callbacks drive a progress dialog,
 * an error snackbar or the final selection. Creating a place opens a dialog that is prefilled,
 * when possible, by reverse-geocoding the last known location. On every start showPermission
 * refreshes the empty view and the button label, checks that location services are on, and then
 * asks for the permission through Dexter; a grant reruns the search with the current query.
 */
package com.valrator.app.ui.places;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amplitude.api.Amplitude;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.valrator.app.R;
import com.valrator.app.bus.events.EventPlaceSelected;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.app.utils.ShowAlert;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.app.utils.amplitude.AmplitudeEventData;
import com.valrator.app.utils.amplitude.AmplitudeHelper;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.model.models.Place;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import timber.log.Timber;

public class SearchPlaceFragment extends MvpFragment<PlaceAddMvpView, PlaceAddPresenter> implements PlaceAddMvpView
{
    @Bind(R.id.tpm_fragment_search_place_place_layout)
    PlaceListView placeListView;
    @Bind(R.id.empty_view_relative)
    RelativeLayout mEmpty_view_relative;
    @Bind(R.id.givePermissionButton)
    Button givePermissionButton;

    /**
     * Only the latest lookup started by the add-place listener is kept, because each tap
     * overwrites it; onDestroyView unsubscribes it so no dialog opens after the view is gone.
     */
    private Subscription addPlaceSubscription;

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.tpm_fragment_search_place;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private boolean hasLocationPermission()
    {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * StringUtils.isEmpty treats null and "" alike. A non-empty query searches the same way in
     * both branches. An empty query only hides the no-places state when permission is missing, but
     * with permission it also loads every place: for "" with permission granted, goneNoPlaces
     * runs, then searchAll.
     */
    public void performSearch(@Nullable String query)
    {
        if (!hasLocationPermission())
        {
            if (StringUtils.isEmpty(query))
            {
                placeListView.goneNoPlaces();
            }
            else
            {
                placeListView.search(query);
            }
        }
        else
        {
            if (StringUtils.isEmpty(query))
            {
                placeListView.goneNoPlaces();
                placeListView.searchAll();
            }
            else
            {
                placeListView.search(query);
            }
        }
    }

    @NonNull
    @Override
    public PlaceAddPresenter createPresenter()
    {
        return new PlaceAddPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A place with no id is handed to the presenter to be created, and onAddPlaceSuccess later
        // selects it. A place with an id is returned at once. The listener expects a return value,
        // so the lambda ends with null.
        placeListView.setOnPlaceSelectedListener(place -> {
            if (place.getPlaceId() == null) getPresenter().addPlace(place);
            else selectPlace(place);
            return null;
        });

        placeListView.setOnClickAddPlaceListener(placeTitle -> {
            // Logs the tap together with the title the user typed, before the location lookup
            // starts.
            Amplitude.getInstance().logEvent("CreatePlan \u2013 Taps create a Place", AmplitudeHelper.buildEventProperties(new AmplitudeEventData("PlaceTocreate", placeTitle)));
            // The last known location is reverse-geocoded to prefill the add dialog. If that
            // fails or finds no address, the dialog still opens, with empty fields.
            addPlaceSubscription = LocationManager.getSharedInstance()
                           .getLastKnownLocation()
                           .flatMap((location) -> LocationManager.getSharedInstance().reverseGeoCode(location))
                           .defaultIfEmpty(null)
                           .subscribe(new ObserverAdapter<Place>()
                           {
                               @Override
                               public void onNext(Place place)
                               {
                                   super.onNext(place);
                                   showAddPlaceDialog(place);
                               }

                               @Override
                               public void onError(Throwable e)
                               {
                                   super.onError(e);
                                   showAddPlaceDialog(null);
                               }
                           });
            return null;
        });

        // The first load asks for all places whatever the permission state; performSearch then
        // refines the list once permission is known.
        placeListView.searchAll();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Running this on every start means a return from the settings screen picks up a
        // permission or location change.
        showPermission();
    }

    @Override
    public void onDestroyView()
    {
        // The subscription exists only once the user has tapped to add a place.
        if (addPlaceSubscription != null) addPlaceSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * A given place has its name replaced by the current search text before it fills the view;
     * null is passed on as null and leaves the fields empty. Saving is checked in the listener
     * below, and the dialog is only cancelled after the fields pass that check.
     */
    final void showAddPlaceDialog(Place place)
    {
        final AddPlaceView view = new AddPlaceView(getContext());
        if (place != null) place.setName(placeListView.getCurrentQuery());
        view.setPlace(place);

        final MaterialDialog alert = new MaterialDialog.Builder(getActivity()).title(R.string.tpm_places_add)
                                                                              .customView(view, true)
                                                                              .positiveText(R.string.tpm_save)
                                                                              .build();

        final View okButton = alert.getActionButton(DialogAction.POSITIVE);

        okButton.setOnClickListener(v -> {
            // A street with fewer than three characters keeps the dialog open. Otherwise the
            // fields are parsed into a place, which the presenter geocodes and adds before the
            // dialog closes.
            if (view.getStreetEditText().length() < 3)
            {
                // The error text is a single space, so the field is marked without a visible
                // message.
                view.getStreetEditText().setError(" ");
            }
            else
            {
                Place parsedPlace = view.getPlaceFromFields();
                getPresenter().reverseGeoCodeAndAddPlace(parsedPlace);
                alert.cancel();
            }
        });

        showDialog(alert);
    }

    /**
     * The place goes back to the caller under SearchPlacesActivity.RESULT_PLACE with RESULT_OK,
     * and the activity is finished. The bus event is posted afterwards as well, so subscribers
     * outside the activity-result path also learn of the selection.
     */
    private void selectPlace(Place place)
    {
        Timber.d("Place selected: %s", place);

        Intent data = new Intent();
        data.putExtra(SearchPlacesActivity.RESULT_PLACE, place);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();

        BusProvider.getBus().post(new EventPlaceSelected(place));
    }

    @Override
    public void onAddPlaceProgress(boolean loading)
    {
        // true shows a progress dialog through showDialog; false closes it through cancelDialog.
        if (loading)
        {
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        }
        else
        {
            cancelDialog();
        }
    }

    @Override
    public void onAddPlaceFail(Throwable error)
    {
        // Every failure shows the same default message, whatever the cause.
        SnackbarUtils.showError(getView(), getString(R.string.tpm_error_default_message));
    }

    @Override
    public void onAddPlaceSuccess(Place place)
    {
        selectPlace(place);
    }

    private boolean hasPermission(String permission)
    {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean shouldShowPermissionDialog(String prermission)
    {
        //Returns false on the first request and after "never ask again" was chosen
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), prermission);
    }

    /**
     * Works in three stages. First the empty view is shown only while fine location is denied, and
     * the button label chooses between asking again and going to settings. Next, if location
     * services are off, an alert offers the system location settings and the method stops before
     * any request. Otherwise Dexter checks or requests the permission, and its callbacks update
     * the same views.
     */
    private void showPermission()
    {
        int visibility = hasLocationPermission() ? View.GONE : View.VISIBLE;
        mEmpty_view_relative.setVisibility(visibility);

        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // No rationale while denied means either the first request or a permanent denial; both
            // get the settings label here, and the Dexter callbacks may change it after the
            // request.
            if (!shouldShowPermissionDialog(Manifest.permission.ACCESS_FINE_LOCATION))
            {
                givePermissionButton.setText(R.string.tpm_permission_denied_go_to_settings);
            }
            else
            {
                givePermissionButton.setText(R.string.tpm_places_action_allow_location);
            }
        }

        if (!LocationManager.isLocationEnabled())
        {
            // The alert's callback opens the system location settings only when it reports true.
            ShowAlert showAlert = new ShowAlert((isGpsEnabled) -> {
                if (isGpsEnabled)
                {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            showAlert.showAlert(getActivity(), getString(R.string.tpm_error_location_off), "");
            // While location is off, no permission request is made; the next onStart runs this
            // check again.
            return;
        }

        Dexter.withActivity(getActivity())
              .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
              .withListener(new PermissionListener()
              {
                  @Override
                  public void onPermissionGranted(PermissionGrantedResponse response)
                  {
                      mEmpty_view_relative.setVisibility(View.GONE);
                      // Rerunning with the current query loads all places when the query is empty,
                      // which was not done while permission was missing.
                      performSearch(placeListView.getCurrentQuery());
                  }

                  @Override
                  public void onPermissionDenied(PermissionDeniedResponse response)
                  {
                      // A permanent denial shows the settings label and the empty view. An
                      // ordinary denial only resets the label, and the empty view keeps the
                      // visibility set at the top of showPermission.
                      if (response.isPermanentlyDenied())
                      {
                          givePermissionButton.setText(R.string.tpm_permission_denied_go_to_settings);
                          mEmpty_view_relative.setVisibility(View.VISIBLE);
                      }
                      else
                      {
                          givePermissionButton.setText(R.string.tpm_places_action_allow_location);
                      }
                  }

                  @Override
                  public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                      // The request continues without showing a custom rationale, and the empty
                      // view stays visible while the system dialog is up.
                      token.continuePermissionRequest();
                      mEmpty_view_relative.setVisibility(View.VISIBLE);
                  }
              })
              .check();
    }

    @OnClick(R.id.givePermissionButton)
    protected void onClick()
    {
        // With the permission granted or a rationale possible, showPermission runs again and may
        // ask once more. Otherwise, which also covers the case before any first request, the tap
        // opens the app's settings screen.
        if (hasLocationPermission() || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            showPermission();

        }
        else
        {
            IntentSettingsApp settingsApp = new IntentSettingsApp();
            settingsApp.intentSettingsApp(getActivity());
        }
    }
}
