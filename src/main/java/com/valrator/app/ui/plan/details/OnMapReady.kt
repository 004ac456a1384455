/*
 * Sets up the plan's map when it is ready: it shows the my-location layer if location permission
 * is granted, turns all gestures off while keeping the map toolbar, and sends taps to the fragment
 * through MapClickListener.
 */
package com.valrator.app.ui.plan.details

import android.Manifest

import com.google.android.gms.maps.GoogleMap

import com.sellevex.toolkit.utils.PermissionChecker

class OnMapReady(
        val fragment: PlanDetailsFragment
) : (GoogleMap) -> Unit {
    override fun invoke(googleMap: GoogleMap) {
        if (PermissionChecker.hasPermission(fragment.activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap.isMyLocationEnabled = true
        } else if (PermissionChecker.hasPermission(fragment.activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            googleMap.isMyLocationEnabled = true
        }

        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.uiSettings.isMapToolbarEnabled = true
        googleMap.uiSettings.isRotateGesturesEnabled = false
        googleMap.uiSettings.isTiltGesturesEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.setOnMapClickListener(MapClickListener(this))
    }
}
