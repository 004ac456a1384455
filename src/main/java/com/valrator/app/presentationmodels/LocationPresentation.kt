/*
 * Formats the distance from a stored reference point to a given point as short display text,
 * returning null when either point or the measured distance is missing.
 */
package com.valrator.app.presentationmodels

import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import com.valrator.app.managers.LocationManager
import com.valrator.model.models.Location

class LocationPresentation(
        private var mCoordinates: Location.Coordinates? = null
) {
    fun setCoordinates(coordinates: Location.Coordinates?) {
        mCoordinates = coordinates

    }

    fun getLocationDistanceFromText(coordinates: Location.Coordinates?): String? {
        if (mCoordinates == null || coordinates == null) {
            return null
        }

        val meters = LocationManager.sharedInstance.getDistanceMeterFrom(mCoordinates!!, coordinates) ?: return null

        // Each branch wants the value strictly above its bound, so 1500 m gives the km format with
        // 2, 1000 m gives the metre format with 1000, 100 m gives "100 m", 26 to 75 m gives "50 m"
        // and anything lower gives "Here".
        return when {
            meters / 1000.0 > 1 -> AppContext.get().getString(R.string.tpm_km_format, Math.round(meters / 1000f))
            meters / 100.0 > 1 -> AppContext.get().getString(R.string.tpm_m_format, Math.round(meters / 100f) * 100)
            meters > 75 -> "100 m"
            meters in 26..75 -> "50 m"
            else -> "Here"
        }
    }
}
