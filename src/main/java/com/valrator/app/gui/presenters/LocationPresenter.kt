/*
 * Fetches the last known device location once and shows it as converted coordinates, turning the
 * loading indicator on before the request and off again on either outcome.
 */
package com.valrator.app.gui.presenters

import android.location.Location
import com.valrator.app.gui.views.mvpviews.LocationView
import com.valrator.app.managers.LocationManager
import com.valrator.app.utils.CoordinatesUtils

class LocationPresenter : MvpRxPresenter<LocationView, Location>() {

    fun fetchLocation() {
        view.showLoadingCoordinates(true)

        subscribe(LocationManager.sharedInstance.lastKnownLocation)
    }

    override fun onNext(data: Location) {
        view.showLoadingCoordinates(false)
        view.showCoordinates(CoordinatesUtils.convert(data))
    }

    override fun onError(e: Throwable) {
        view.showLoadingCoordinates(false)
        // A failed lookup shows only an error state, and no coordinates are shown.
        view.showCoordinatesError()
    }
}
