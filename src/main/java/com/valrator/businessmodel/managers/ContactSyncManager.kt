/*
 * Loads phone contacts, keeps those with a phone number, imports them through UserContactManager
 * and caches the server's result. When a cached list exists, it is emitted first and a fresh sync
 * follows in the same stream.
 */
package com.valrator.businessmodel.managers

import com.valrator.model.models.PhoneContact
import rx.Observable

class ContactSyncManager private constructor(
        private val phoneContactManager: PhoneContactManager = PhoneContactManager.sharedInstance,
        private val userContactManager: UserContactManager = UserContactManager.sharedInstance) {

    companion object {
        val sharedInstance by lazy { ContactSyncManager() }
    }

    /**
     * Stays null until a sync emits a list. After that, each import result overwrites it.
     */
    private var contactsCache: List<PhoneContact>? = null

    fun syncContacts(): Observable<List<PhoneContact>> {
        return contactsCache?.let {
            syncObservable()
                    .startWith(it)
        } ?: syncObservable()
    }

    /**
     * Contacts whose phoneNumber is null or empty are dropped before the import request is built.
     * For example, three contacts with one blank number yield a two-item import.
     */
    private fun syncObservable(): Observable<List<PhoneContact>> =
            phoneContactManager.fetchPhoneContactList()
                    .map { it.filter { !it.phoneNumber.isNullOrEmpty() } }
                    .flatMap { userContactManager.importContacts(it) }
                    .doOnNext { contactsCache = it }
}
