/*
 * Shows a map of the plan's participants, lets the user search the visible map area for places,
 * and returns the chosen place to the calling activity. onViewCreated binds the views, sets up the
 * Google map once it is ready, and wires the list callbacks. searchMapArea passes the visible
 * bounds to the place list, and each list update is merged back onto the map as place markers.
 * Places without a placeId go through the presenter's addPlace first, whose success callback
 * selects the result; places with an id are selected directly. A separate LocationPresenter
 * centres the camera when there are no participants.
 */
package com.valrator.app.ui.places

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageButton

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.hannesdorfmann.fragmentargs.annotation.Arg
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs
import com.valrator.app.R
import com.valrator.app.bus.events.EventPlaceSelected
import com.valrator.app.gui.fragments.MvpFragment
import com.valrator.app.gui.presenters.LocationPresenter
import com.valrator.app.gui.views.layouts.map.MapObject
import com.valrator.app.gui.views.layouts.map.MapObjectType
import com.valrator.app.gui.views.layouts.map.UserMapView
import com.valrator.app.gui.views.mvpviews.LocationView
import com.valrator.app.helpers.DialogHelper
import com.valrator.app.utils.SnackbarUtils
import com.valrator.basemodule.bus.BusProvider
import com.valrator.model.models.Contact
import com.valrator.model.models.Location
import com.valrator.model.models.Place
import com.valrator.model.models.UserInvitee
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.valrator.app.utils.IntentSettingsApp

import kotlin.properties.Delegates.notNull

import timber.log.Timber

@FragmentWithArgs
class PlaceMapFragment : MvpFragment<PlaceAddMvpView, PlaceAddPresenter>(), PlaceAddMvpView, LocationView {

    /**
     * These views are bound in onViewCreated; reading a notNull delegate before that throws
     * IllegalStateException.
     */
    private var placeListView : PlaceListView by notNull()
    private var noAreaSelectedView : View by notNull()
    private var searchMapAreaButton : View by notNull()
    private var noLocationPermissionView : View by notNull()
    private var grantPermissionButton : View by notNull()
    private var recenterMapButton : ImageButton by notNull()

    /**
     * The map's lifecycle is forwarded by hand in onResume, onPause, onDestroyView and
     * onLowMemory.
     */
    internal var mapView : UserMapView by notNull()

    /**
     * Kept across attaches so onAttachPresenter reuses one instance; calls use ?. because it is
     * null until the first attach.
     */
    private var locationPresenter: LocationPresenter? = null

    /**
     * An empty list makes the map centre on the device location instead of zooming to users.
     */
    @Arg
    @JvmField
    var planParticipants : ArrayList<UserInvitee> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun createPresenter(): PlaceAddPresenter {
        return PlaceAddPresenter()
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with (view) {
            placeListView = findViewById(R.id.tpm_fragment_search_place_place_layout)
            placeListView.isNestedScrollingEnabled = false
            placeListView.setEmptyMessage(getString(R.string.tpm_place_search_map_no_results))

            noAreaSelectedView = findViewById(R.id.noAreaSelectedView)
            searchMapAreaButton = findViewById(R.id.searchMapAreaButton)

            mapView = findViewById(R.id.mapView)
            recenterMapButton = findViewById(R.id.recenterMapButton)

            noLocationPermissionView = findViewById(R.id.noLocationPermissionView)
            grantPermissionButton = findViewById(R.id.grantPermissionButton)

            // With no participants this requests the device location, which arrives in
            // showCoordinates; otherwise the camera fits the participants' markers.
            recenterMapButton.setOnClickListener {
                if (planParticipants.isEmpty()) {
                    locationPresenter?.fetchLocation()
                } else {
                    mapView.zoomOnUsers()
                }
            }
        }

        mapView.run {
            // Starts the map view by hand with no saved state, so earlier camera state is not
            // restored.
            onCreate(null)
            onResume()
            setOnMapInitListener {
                // Enabling the my-location layer without the permission throws a
                // SecurityException; the SuppressLint on this method relies on this check.
                if (hasLocationPermission())
                    it.isMyLocationEnabled = true
                // Zoom is clamped to the range 5 to 18.
                it.setMaxZoomPreference(18f)
                it.setMinZoomPreference(5f)
                it.uiSettings.setAllGesturesEnabled(true)
                it.uiSettings.isMyLocationButtonEnabled = false
                it.uiSettings.isMapToolbarEnabled = true
                it.uiSettings.isRotateGesturesEnabled = false
                it.uiSettings.isTiltGesturesEnabled = false
                it.uiSettings.isZoomControlsEnabled = false
                // Any camera move shows the search button so the new area can be searched;
                // searchMapArea hides it again.
                it.setOnCameraMoveListener {
                    searchMapAreaButton.visibility = View.VISIBLE
                }
                // Each participant becomes a marker through its Contact form; place markers are
                // merged in later by the list-updated listener.
                mapView.setMapObjects(planParticipants.map { userInvite ->
                    return@map MapObject(userInvite as Contact)
                })

                // The location result moves the camera to zoom 15 in showCoordinates.
                if (planParticipants.isEmpty()) {
                    locationPresenter?.fetchLocation()
                }
            }
        }

        searchMapAreaButton.setOnClickListener { searchMapArea() }

        placeListView.run {
            setOnPlaceSelectedListener { item ->
                if (item.placeId == null) {
                    this@PlaceMapFragment.presenter.addPlace(item)
                } else {
                    selectPlace(item)
                }
            }
            setOnPlaceListUpdatedListener { places ->
                val mapObjects = ArrayList(mapView.getMapObjects().filterNot { it.type == MapObjectType.PLACE }) + places.map { MapObject(it) }
                // moveCamera is false so refreshed results don't pull the camera away from the
                // area just searched.
                mapView.setMapObjects(mapObjects, moveCamera = false)
            }
        }

        // Starting state: the prompt is visible and the list stays hidden until the first search.
        noAreaSelectedView.apply {
            setOnClickListener {
                searchMapArea()
            }
            visibility = View.VISIBLE
        }

        placeListView.visibility = View.GONE

        grantPermissionButton.setOnClickListener {
            // If the permission is granted, the overlay is hidden; if it is permanently denied,
            // the app settings open because the system dialog will no longer appear. A rationale
            // request continues without any explanation.
            Dexter.withActivity(activity)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse) {
                            updateViewForRuntimePermissions()
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse) {
                            if (response.isPermanentlyDenied) {
                                IntentSettingsApp().intentSettingsApp(activity)
                            }
                        }

                        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                            token.continuePermissionRequest()
                        }

                    }).check()
        }
    }

    private fun searchMapArea() {
        // Does nothing while the map is not ready or the bounds are unknown, leaving every view as
        // it was.
        mapView.googleMap?.run {
            val mapBounds = projection?.visibleRegion?.latLngBounds
            mapBounds?.run {
                searchMapAreaButton.visibility = View.GONE
                noAreaSelectedView.visibility = View.GONE
                placeListView.visibility = View.VISIBLE
                // The list searches the rectangle between the visible region's northeast and
                // southwest corners.
                placeListView.setSearchBounds(mapBounds.northeast, mapBounds.southwest)
            }
        }
    }

    override fun showCoordinates(coordinates: Location.Coordinates?) {
        // Null coordinates are ignored; otherwise the camera jumps to zoom 15 without animating.
        coordinates?.let { coords ->
            mapView.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(coords.lat, coords.lng), 15f))
        }
    }

    /**
     * Location loading and location errors show no UI; the camera stays where it is.
     */
    override fun showLoadingCoordinates(shouldShow: Boolean) {

    }

    override fun showCoordinatesError() {

    }

    override fun onAttachPresenter() {
        super.onAttachPresenter()
        locationPresenter = locationPresenter ?: LocationPresenter()
        // The presenter is attached to this view, keyed by its toString.
        attach(locationPresenter!!, this, locationPresenter.toString())
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Checked on every resume, because the permission may have been granted in settings while
        // the app was away.
        updateViewForRuntimePermissions()
    }

    internal fun updateViewForRuntimePermissions() {
        if (!hasLocationPermission()) {
            noLocationPermissionView.visibility = View.VISIBLE
        } else {
            noLocationPermissionView.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The init listener is cleared before the map is destroyed, so its callback, which
        // captures this fragment's views, is dropped.
        mapView.setOnMapInitListener(null)
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun getFragmentLayout() = R.layout.tpm_fragment_place_map

    internal fun hasLocationPermission() : Boolean {
        // context!! throws if the fragment is detached; callers run only while the view exists.
        return ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun selectPlace(item : Place) {
        Timber.d("Place selected: %s", item)
        val intent = Intent()
        // The result is set before finish so the calling activity receives it under the key
        // result_place.
        intent.putExtra("result_place", item)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
        // The bus event tells other listeners about the selection, in addition to the activity
        // result.
        BusProvider.getBus().post(EventPlaceSelected(item))
    }

    override fun onAddPlaceProgress(shouldShow: Boolean) {
        // A progress dialog stays up while addPlace runs and is cancelled when it ends.
        if (shouldShow)
            showDialog(DialogHelper.getProgressDialog(activity).build())
        else
            cancelDialog()
    }

    override fun onAddPlaceFail(e: Throwable) {
        // Only a generic error message is shown; the throwable's details are not displayed.
        SnackbarUtils.showError(view, getString(R.string.tpm_error_default_message))
    }

    override fun onAddPlaceSuccess(place: Place) {
        selectPlace(place)
    }

}
