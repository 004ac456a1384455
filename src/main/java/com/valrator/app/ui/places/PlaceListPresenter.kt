/*
 * Loads the place list for its view, either around the device's last known location with an
 * optional text query, or inside a map rectangle given by two corners. Both paths hand an
 * observable from the place manager to the inherited subscribe, with false as its second argument.
 */
package com.valrator.app.ui.places

import com.google.android.gms.maps.model.LatLng
import com.valrator.app.gui.presenters.MvpLceRxPresenter
import com.valrator.app.managers.LocationManager
import com.valrator.app.utils.CoordinatesUtils
import com.valrator.businessmodel.exceptions.NoLocationException
import com.valrator.businessmodel.managers.place.PlaceManager
import com.valrator.businessmodel.managers.place.PlaceUcc
import com.valrator.model.models.Place
import rx.Observable

class PlaceListPresenter (
        private val placeManager: PlaceUcc = PlaceManager.sharedInstance
) : MvpLceRxPresenter<PlaceListMvpView, List<Place>>() {

    fun fetchPlaces(query: String? = null) {
        subscribe(
                LocationManager.sharedInstance
                        .lastKnownLocation
                        .onErrorReturn { null }
                        .map { CoordinatesUtils.convert(it) }
                        .flatMap {
                            if (query == null && it == null) {
                                Observable.error(NoLocationException())
                            } else {
                                placeManager.searchPlaceList(query, it, null, null, null)
                            }
                        }
                , false)
    }

    fun fetchPlaces(sw: LatLng, ne: LatLng) {
        view.showLoading(false)
        subscribe(
                placeManager.searchPlaceList(null, null, sw.toQuery(), ne.toQuery(), null)
                , false
        )
    }
}

/**
 * Formats a corner as latitude and longitude joined by a comma, e.g. LatLng(48.85, 2.35) gives
 * "48.85,2.35".
 */
private fun LatLng.toQuery() = "$latitude,$longitude"
