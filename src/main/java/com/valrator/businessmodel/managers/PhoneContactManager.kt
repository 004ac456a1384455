/*
 * Lazily created singleton that hands contact list loading straight to
 * ContactFetcher.getInstance().
 */
package com.valrator.businessmodel.managers

import com.valrator.businessmodel.contacts.ContactFetcher
import rx.Observable

class PhoneContactManager private constructor(
        private val contactFetcher: ContactFetcher = ContactFetcher.getInstance()
) {

    companion object {
        val sharedInstance by lazy { PhoneContactManager() }
    }

    /**
     * Returns the fetcher's stream unchanged, with no filtering or caching here.
     */
    fun fetchPhoneContactList(): Observable<List<ContactFetcher.PhoneContact>> {
        return contactFetcher.loadContactList()
    }
}
