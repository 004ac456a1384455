/*
 * Drives a RecentlyMetContactList view: a fetch turns loading on and subscribes to the manager's
 * last-met contacts, and onNext or onError turns loading off before passing on the contacts or the
 * error.
 */
package com.valrator.app.ui.friends.common.recent

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.businessmodel.managers.UserContactManager
import com.valrator.model.models.Contact

class LastMetContactListPresenter(
    private val userContactManager: UserContactManager = UserContactManager.sharedInstance
) : MvpRxPresenter<RecentlyMetContactList, List<Contact>>() {

    fun fetchLastMetContactList() {
        view.showRecentlyMetContactLoading(true)
        // Contacts without a userId are dropped here, so the list passed on to the view only holds
        // contacts that have one.
        subscribe(
            userContactManager.fetchLastMetContacts()
                .map { lastMetContacts ->
                    lastMetContacts.filter { it.userId != null }
                })
    }

    override fun onNext(data: List<Contact>) {
        run {
            view.showRecentlyMetContactLoading(false)
            view.onRecentlyMetContactsLoaded(data)
        }
    }

    override fun onError(e: Throwable) {
        run {
            view.showRecentlyMetContactLoading(false)
            view.showRecentlyMetContactError(e)
        }
    }
}
