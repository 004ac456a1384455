/*
 * Turns any tap on the map into the fragment's more-button action; the tapped position is ignored.
 */
package com.valrator.app.ui.plan.details

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class MapClickListener(
        private val mapReady: OnMapReady
) : GoogleMap.OnMapClickListener {
    override fun onMapClick(latLng: LatLng?) {

        mapReady.fragment.onPlaceMoreButtonClicked()
    }
}
