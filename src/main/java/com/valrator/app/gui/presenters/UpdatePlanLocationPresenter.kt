/*
 * Sends the device's current location as the user's position in a plan and reports progress,
 * success or failure to the view. The current location is converted into a model Location that
 * holds only coordinates and is sent to the server. That same Location, not the server's reply, is
 * what onNext receives. Progress is turned off in both onNext and onError.
 */
package com.valrator.app.gui.presenters

import com.valrator.app.gui.views.mvpviews.LocationUpdateMvpView
import com.valrator.app.managers.LocationManager
import com.valrator.app.utils.CoordinatesUtils
import com.valrator.model.models.Location
import com.valrator.model.net.ServerApi
import timber.log.Timber

class UpdatePlanLocationPresenter(
        private val serverApi: ServerApi = ServerApi.getInstance(),
        private val locationManager: LocationManager = LocationManager.sharedInstance
) : MvpRxPresenter<LocationUpdateMvpView, Location>() {

    fun updateWithCurrentLocation(planId: String) {
        view.onUpdateLocationProgress(true)

        subscribe(locationManager.currentLocation
                .map { location ->
                    val l = Location()
                    l.coordinates = CoordinatesUtils.convert(location)
                    l
                }
                .flatMap { location ->
                    serverApi.updatePlanUserLocation(planId, location)
                            .map { location }
                })
    }

    override fun onNext(location: Location) {
        view.onUpdateLocationProgress(false)
        view.onUpdateLocationSuccess(location)
    }

    override fun onError(e: Throwable) {
        view.onUpdateLocationProgress(false)

        Timber.e(e, "Error while sending location")
        view.onUpdateLocationFail(e)
    }
}
