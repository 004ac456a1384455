/*
 * View contract for the recently met list: a loading toggle, then either the loaded contacts or an
 * error.
 */
package com.valrator.app.ui.friends.common.recent

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.valrator.model.models.Contact

interface RecentlyMetContactList : MvpView {
    fun showRecentlyMetContactLoading(shouldShow: Boolean)
    fun onRecentlyMetContactsLoaded(contacts: List<Contact>)
    fun showRecentlyMetContactError(error: Throwable)
}
