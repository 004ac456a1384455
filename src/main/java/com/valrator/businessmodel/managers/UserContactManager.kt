/*
 * Turns contact operations into ServerApi calls and unwraps their responses. importContacts
 * uploads phone contacts and returns the response's data list. The two fetch methods return the
 * result list of friend queries.
 */
package com.valrator.businessmodel.managers

import android.support.annotation.Keep
import com.valrator.businessmodel.contacts.ContactFetcher
import com.valrator.model.models.Contact
import com.valrator.model.models.Location
import com.valrator.model.models.PhoneContact
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.ParamOrder
import com.valrator.model.net.requests.RequestImport
import kotlin.jvm.JvmStatic
import rx.Observable

@Keep
class UserContactManager(
        private val serverApi: ServerApi = ServerApi.getInstance()
) {

    companion object {
        @JvmStatic
        val sharedInstance by lazy { UserContactManager() }
    }

    fun importContacts(phoneContactList: List<ContactFetcher.PhoneContact>): Observable<List<PhoneContact>>{
        // Each phone contact becomes one UserImport with the same four fields, in the same order.
        // An empty list is still passed to importUsers.
        val importData = phoneContactList.map { RequestImport.UserImport(it.firstName, it.lastName, it.phoneNumber, it.email) }
        val requestImport = RequestImport(importData)
        return serverApi.importUsers(requestImport)
                .map { it.data }
    }

    /**
     * The radius and the coordinates' lat and lng pass through unchanged. Results are requested in
     * NEAREST order, and the last two parameters are null.
     */
    fun fetchContactListNearby(radiusInM: Int,
                               coordinates: Location.Coordinates): Observable<List<Contact>> {
        return serverApi.fetchUserFriends(radiusInM,
                coordinates.lat,
                coordinates.lng,
                ParamOrder.NEAREST,
                null,
                null)
                .map { it.result }
    }

    fun fetchLastMetContacts(): Observable<List<Contact>> {
        return serverApi.fetchLastMetUsers()
                .map { it.result }
    }
}
