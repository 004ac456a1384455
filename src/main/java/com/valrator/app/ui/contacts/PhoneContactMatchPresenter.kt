/*
 * Syncs the device contacts through ContactSyncManager and keeps only some of them, then shows the
 * list or an error and hides the loading indicator in both cases.
 */
package com.valrator.app.ui.contacts

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.ContactSyncManager
import com.valrator.model.models.PhoneContact

class PhoneContactMatchPresenter(private val contactSyncManager: ContactSyncManager = ContactSyncManager.sharedInstance) : MvpRxPresenter<PhoneContactMatchListView, List<PhoneContact>>() {

    fun matchAllContacts() {
        view.showMatchLoading(true)
        val matchContacts = contactSyncManager.syncContacts()
                .map { list -> filter(list) }
        subscribe(matchContacts)
    }

    override fun onNext(data: List<PhoneContact>) {
        view.showMatchLoading(false)
        view.showMatchList(data)
    }


    override fun onError(e: Throwable) {
        view.showMatchLoading(false)
        view.showMatchError(e)
    }

    /**
     * A contact is kept only when userId is null and contactId is set. One with a userId is
     * dropped even if it has a contactId, and an empty list yields an empty list.
     */
    fun filter(contacts: List<PhoneContact>): List<PhoneContact> {
        return contacts.filter { contact ->
            return@filter contact.userId == null && contact.contactId != null
        }
    }
}
