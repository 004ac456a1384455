/*
 * Shows a contact list in sections: recently met, nearby, and the app's own contacts. Each section
 * is a header delegate plus an item delegate registered with an AdapterDelegatesManager, which
 * maps adapter positions to view types and to positions inside a delegate. The three list setters
 * each store the incoming list and dedupe it by contactId. They sort it by displayName, apply the
 * optional name filter, push the result into the item delegate and refresh the header. filter()
 * swaps the predicate and reruns all three setters on the stored lists, while the loading and
 * error calls rebind only a header row.
 */
package com.valrator.app.ui.friends.list.adapter

import android.Manifest.permission
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.valrator.app.gui.adapters.delegates.AdapterDelegatesManager
import com.valrator.app.gui.views.mvpviews.ContactListFragmentEventListener
import com.valrator.app.gui.views.mvpviews.ContactListFragmentLocationEventListener
import com.valrator.app.ui.friends.invites.adapter.ContactHeaderAdapterDelegate
import com.valrator.app.ui.friends.invites.adapter.NearbyHeaderAdapterDelegate
import com.valrator.app.ui.friends.invites.adapter.RecentlyMetHeaderAdapterDelegate
import com.valrator.app.ui.friends.invites.adapter.SelectableAdapterHeaderListener
import com.valrator.model.models.Contact

import org.apache.commons.lang3.StringUtils

/**
 * Acts as the SelectableAdapterHeaderListener handed to the header delegates, but select-all stays
 * hidden, never reports a full selection and ignores clicks.
 */
class ContactListAdapter(private val activity: FragmentActivity, eventListener: ContactListFragmentLocationEventListener, contactListFragmentEventListener: ContactListFragmentEventListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SelectableAdapterHeaderListener {
    private val delegates = AdapterDelegatesManager()

    /**
     * The three lists hold the last unfiltered input of their section, so filter() can rebuild
     * every section without the caller sending the data again.
     */
    private var contactList = mutableListOf<Contact>()
    private var nearbyContacts = mutableListOf<Contact>()
    private var recentlyMetContacts = mutableListOf<Contact>()

    /**
     * A null value means no filtering; otherwise a contact is shown only when this returns true.
     */
    private var contactsFilter: ((userContact: Contact) -> Boolean)? = null

    /**
     * Only the nearby and app-contact sections are registered here; the recently-met pair is added
     * and removed by setRecentlyMetContactList depending on its data.
     */
    init {
        delegates.addDelegate(NearbyHeaderAdapterDelegate(TYPE_NEARBY_HEADER, this.activity, eventListener, contactListFragmentEventListener, this))
        delegates.addDelegate(NearbyContactAdapterDelegate(TYPE_NEARBY_ITEM))
        delegates.addDelegate(ContactHeaderAdapterDelegate(TYPE_VALRATOR_HEADER, this.activity, contactListFragmentEventListener, this))
        delegates.addDelegate(ContactAdapterDelegate(TYPE_VALRATOR_ITEM))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.onCreateViewHolder(parent, viewType)
    }

    /**
     * The adapter position is converted to a position local to the delegate of that view type, so
     * each delegate indexes its own data list rather than the whole adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        val itemPosition = delegates.getItemPosition(type, position)
        delegates.onBindViewHolder(itemPosition, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegates.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return delegates.totalItemCount
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        delegates.onViewDetachedFromWindow(holder)
    }

    /**
     * An empty query clears the filter. Otherwise the query is matched case-insensitively against
     * the first and last name joined with no space, in both orders. For example, "Ann" and "Lee"
     * give "AnnLee" and "LeeAnn", so both "nlee" and "eean" match.
     */
    fun filter(query: String) {
        contactsFilter = if (query.length == 0) null else { userContact -> StringUtils.containsIgnoreCase(userContact.firstName!! + userContact.lastName!!, query) || StringUtils.containsIgnoreCase(userContact.lastName!! + userContact.firstName!!, query) }

        // Reapplying goes through the normal setters, so the nearby section obeys the same
        // permission check and may keep its old rows.
        setValraTorContactList(contactList)
        setNearbyContactList(nearbyContacts)
        setRecentlyMetContactList(recentlyMetContacts)
    }
    override fun shouldSelectAllBeVisible(group: Int): Boolean {
        return false
    }

    override fun areAllItemsInGroupSelected(group: Int): Boolean {
        return false
    }

    override fun onSelectAllClicked(group: Int, selectAll: Boolean) {
    }

    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun setValraTorContactList(contacts: List<Contact>) {
        contactList = ArrayList()
        (contactList as ArrayList<Contact>).addAll(contacts)

        // distinctBy keeps the first contact for each contactId before sorting. For example,
        // [B(id1), A(id2), B2(id1)] becomes [B, A], then [A, B].
        val finalContactList = contactList
                .distinctBy({ it.contactId })
                .sortedBy { it.displayName }
                .filter { contactsFilter == null || contactsFilter!!.invoke(it) }
                .toMutableList()

        val tipItem = delegates.getDelegate(TYPE_VALRATOR_ITEM) as ContactAdapterDelegate?
        tipItem?.setData(finalContactList)

        // The empty state shows only when the section has no contacts and no filter is active, so
        // a search with no matches does not look like an empty address book.
        val headerItem = delegates.getDelegate(TYPE_VALRATOR_HEADER) as ContactHeaderAdapterDelegate?
        headerItem?.showEmpty(finalContactList.isEmpty() && contactsFilter == null)

        notifyDataSetChanged()
    }

    /**
     * getItemPosition with local position 0 gives the adapter position of the header, so only that
     * single row is rebound.
     */
    fun setLoadingValraTorSection(shouldShow: Boolean) {
        val headerItem = delegates.getDelegate(TYPE_VALRATOR_HEADER) as ContactHeaderAdapterDelegate?

        if (headerItem != null) {
            headerItem.showLoading(shouldShow)
            notifyItemChanged(delegates.getItemPosition(TYPE_VALRATOR_HEADER, 0))
        }
    }

    fun setLoadingNearby(shouldShow: Boolean) {
        val headerItem = delegates.getDelegate(TYPE_NEARBY_HEADER) as NearbyHeaderAdapterDelegate?

        if (headerItem != null) {
            headerItem.showLoading(shouldShow)
            notifyItemChanged(delegates.getItemPosition(TYPE_NEARBY_HEADER, 0))
        }
    }

    fun setNearbyError(error: Throwable) {
        val headerItem = delegates.getDelegate(TYPE_NEARBY_HEADER) as NearbyHeaderAdapterDelegate?

        if (headerItem != null) {
            headerItem.showError(error)
            notifyItemChanged(delegates.getItemPosition(TYPE_NEARBY_HEADER, 0))
        }

    }

    /**
     * When the permission check below fails, the stored list, the delegate data and the display
     * all stay as they were, and no change notification is sent.
     */
    fun setNearbyContactList(contacts: List<Contact>) {
        val hasContactPermission = hasPermission(permission.READ_CONTACTS)
        val hasLocationPermission = hasPermission(permission.ACCESS_FINE_LOCATION)

        // Skipped when location is granted but contacts access is not
        if (!hasLocationPermission || hasContactPermission) {
            nearbyContacts = ArrayList()
            (nearbyContacts as ArrayList<Contact>).addAll(contacts)

            val finalContactList = nearbyContacts
                    .distinctBy({ it.contactId })
                    .sortedBy { it.displayName }
                    .filter { contactsFilter == null || contactsFilter!!.invoke(it) }
                    .toMutableList()

            val tipItem = delegates.getDelegate(TYPE_NEARBY_ITEM) as NearbyContactAdapterDelegate?
            tipItem?.setData(finalContactList)

            val headerItem = delegates.getDelegate(TYPE_NEARBY_HEADER) as NearbyHeaderAdapterDelegate?
            headerItem?.showEmpty(finalContactList.isEmpty() && contactsFilter == null)

            notifyDataSetChanged()
        }

    }

    /**
     * Works like setNearbyError, but for the app-contact header.
     */
    fun setValraTorError(error: Throwable) {
        val headerItem = delegates.getDelegate(TYPE_VALRATOR_HEADER) as ContactHeaderAdapterDelegate?

        if (headerItem != null) {
            headerItem.showError(error)
            notifyItemChanged(delegates.getItemPosition(TYPE_VALRATOR_HEADER, 0))
        }

    }

    /**
     * Whether the section exists depends on the unfiltered list. A filter that matches nothing
     * therefore keeps the header, while an empty input removes both the header and the item
     * delegate.
     */
    fun setRecentlyMetContactList(contacts: List<Contact>) {
        recentlyMetContacts = ArrayList()
        (recentlyMetContacts as ArrayList<Contact>).addAll(contacts)

        val finalContactList = recentlyMetContacts
                .distinctBy({ it.contactId })
                .sortedBy { it.displayName }
                .filter { contactsFilter == null || contactsFilter!!.invoke(it) }
                .toMutableList()

        if (recentlyMetContacts.isEmpty()) {
            if (delegates.getDelegate(TYPE_RECENTLY_MET_HEADER) != null) {
                delegates.removeDelegate(TYPE_RECENTLY_MET_HEADER)
                delegates.removeDelegate(TYPE_RECENTLY_MET_ITEM)
            }
        } else {
            if (delegates.getDelegate(TYPE_RECENTLY_MET_HEADER) == null) {

                delegates.addDelegate(RecentlyMetHeaderAdapterDelegate(TYPE_RECENTLY_MET_HEADER, this))
                delegates.addDelegate(ContactAdapterDelegate(TYPE_RECENTLY_MET_ITEM))
            }

            // The non-null cast holds because the item delegate is registered together with the
            // header just above whenever the list is non-empty.
            val recentelyMetItem = delegates.getDelegate(TYPE_RECENTLY_MET_ITEM) as ContactAdapterDelegate

            recentelyMetItem.setData(finalContactList)
        }
        notifyDataSetChanged()

    }

    /**
     * View type ids, paired as header and item for each section; these same ids are the keys for
     * looking up delegates in the manager.
     */
    companion object {

        private val TYPE_RECENTLY_MET_HEADER = 0
        private val TYPE_RECENTLY_MET_ITEM = 1

        private val TYPE_NEARBY_HEADER = 2
        private val TYPE_NEARBY_ITEM = 3

        private val TYPE_VALRATOR_HEADER = 4
        private val TYPE_VALRATOR_ITEM = 5

        private val TYPE_PHONE_HEADER = 6
        private val TYPE_PHONE_ITEM = 7
    }


}
