package com.valrator.app.ui.friends.common.all

import com.google.android.gms.maps.model.LatLng
import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.app.managers.LocationManager
import com.valrator.businessmodel.managers.ContactSyncManager
import com.valrator.model.models.Contact
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.ParamOrder
import rx.Observable
import timber.log.Timber

class ContactMatchPresenter(
        private val contactSyncManager: ContactSyncManager = ContactSyncManager.sharedInstance,
        private val locationManager: LocationManager = LocationManager.sharedInstance,
        private val serverApi: ServerApi = ServerApi.getInstance()
) : MvpRxPresenter<ContactMatchListView, List<Contact>>() {

    fun matchAllContacts() {
        view.showMatchLoading(true)
        subscribe(contactSyncManager.syncContacts()
                .flatMap {
                    // Location failure or absence becomes null, so contacts are still fetched
                    // without a location instead of the chain ending in onError or emitting
                    // nothing.
                    locationManager.lastKnownLocation
                            .onErrorReturn { null }
                            .switchIfEmpty(Observable.just(null))
                }
                .flatMap { location ->
                    if (location != null) {
                        LatLng(location.latitude, location.longitude)
                    } else {
                        // Without a location the request is sent with coordinates 0,0.
                        LatLng(0.0, 0.0)
                    }.also {
                        Timber.d("Fetching contacts close to %s", it)
                    }.let { fetchContacts(it, 0) }
                }
        )
    }

    // Follows the paging links recursively; contacts of the current page come before those of later pages
    private fun fetchContacts(latLng: LatLng, pageNumber: Int): Observable<List<Contact>> {
        Timber.d("Fetching page $pageNumber of contacts")
        // A failed later page counts as a last page with no results, so a failure partway through
        // returns the pages already fetched instead of an error. A failed first page is an error.
        return serverApi.fetchUserFriends(null, latLng.latitude, latLng.longitude, ParamOrder.NAME, null, pageNumber)
                .onErrorReturn { if (pageNumber == 0) throw it else null }
                .flatMap { response ->
                    val nextPage = response?.pagingInfo?.next?.substringAfter("page=")?.toIntOrNull()
                    // The page number is the text after "page=": "...?page=3" gives 3, but
                    // "page=3&x=1" gives null and paging stops.
                    if (nextPage != null) {
                        fetchContacts(latLng, nextPage)
                                .map { next ->
                                    ArrayList<Contact>().also { aggregated ->
                                        aggregated.addAll(response.result ?: emptyList())
                                        aggregated.addAll(next)
                                    }
                                }
                    } else {
                        Observable.just(response?.result ?: emptyList())
                    }
                }.map { contactList ->
                    filter(contactList)
                }
    }

    override fun onNext(data: List<Contact>) {
        view.showMatchLoading(false)
        view.showMatchList(data)
    }

    override fun onError(e: Throwable) {
        view.showMatchLoading(false)
        view.showMatchError(e)
    }

    /**
     * Runs at every page level; drops contacts without userId and keeps the first per userId,
     * which is the entry from the earliest page.
     */
    fun filter(contacts: List<Contact>): List<Contact> =
            contacts.asSequence()
                    .filter { it.userId != null }
                    .distinctBy { it.userId }
                    .toList()
}
