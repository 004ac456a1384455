/*
 * Loads contacts near the user's last known location for the view. A location error becomes null,
 * and missing coordinates give an empty list rather than an error. fetchNearbyFriends turns the
 * loading indicator on, and both onNext and onError turn it off.
 */
package com.valrator.app.ui.friends.common.nearby

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.app.managers.LocationManager
import com.valrator.app.utils.CoordinatesUtils
import com.valrator.businessmodel.managers.UserContactManager
import com.valrator.model.models.Contact
import rx.Observable
import timber.log.Timber

class NearbyContactsPresenter(
        private val locationManager: LocationManager = LocationManager.sharedInstance,
        private val userContactManager: UserContactManager = UserContactManager.sharedInstance
) : MvpRxPresenter<NearContactListView, List<Contact>>() {

    fun fetchNearbyFriends() {
        view.showContactNearLoading(true)
        subscribe(locationManager.lastKnownLocation
                .onErrorReturn { null }
                .map { CoordinatesUtils.convert(it) }
                .flatMap { coordinates ->
                    if (coordinates != null) {
                        // Only page 0 is requested, and no further pages are followed.
                        userContactManager.fetchContactListNearby(0, coordinates)
                    } else {
                        Timber.w("Cannot fetch nearby contacts: user location is unknown")
                        // The view then gets an empty list through onNext, not an error.
                        Observable.just(emptyList())
                    }
                }
        )
    }

    override fun onNext(data: List<Contact>) {
        view.showContactNearLoading(false)
        view.onContactNearFetch(data)
    }

    override fun onError(e: Throwable) {
        view.showContactNearLoading(false)
        view.showContactNearError(e)
    }
}
