/*
 * Shows contacts in up to four checkable sections (nearby, recently met, phone and all contacts),
 * each made of a header and a list, inside one RecyclerView. Every row call goes to an
 * AdapterDelegatesManager, which holds one delegate per view-type constant, and each delegate's
 * order is the index of its section in contactsOrder. Each set*List method keeps the raw list it
 * is given, then adds the matching preselected contacts, removes duplicates by contactId, sorts by
 * displayName, applies the current filter and passes the result to the section's delegate.
 * filter() runs all four setters again. The delegates receive this adapter as their selection and
 * header listener, so every checkbox reads and writes the shared selectedContactIds set.
 */
package com.valrator.app.ui.friends.invites.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.valrator.app.gui.adapters.delegates.AdapterDelegatesManager
import com.valrator.app.gui.views.mvpviews.ContactListFragmentEventListener
import com.valrator.app.gui.views.mvpviews.ContactListFragmentLocationEventListener
import com.valrator.model.models.Contact
import com.valrator.model.models.PhoneContact
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

/**
 * The adapter passes itself to every delegate, so the item and header callbacks below are where
 * selection changes made in rows and section headers end up.
 */
@Suppress("UNCHECKED_CAST")
class PlanInviteesAdapter @JvmOverloads constructor(
    activity: FragmentActivity,
    eventListener: ContactListFragmentLocationEventListener? = null,
    contactListFragmentEventListener: ContactListFragmentEventListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    SelectableAdapterItemSelectionListener<Contact>, SelectableAdapterHeaderListener {

    /**
     * A section's position in contactsOrder becomes the order value of both its header delegate
     * and its contact delegate.
     */
    enum class ContactListType {
        NEARBY_CONTACTS,
        RECENTLY_MET_CONTACTS,
        PHONE_CONTACTS,
        ALL_CONTACTS
    }

    interface PlanInviteesAdapterPhoneContactsClickListener {
        fun onPhoneContactClick()
    }

    /**
     * Called after any selection change made through onSelectionChanged, onSelectAllClicked,
     * selectAll or unselectAll.
     */
    var selectionChangeListener: SelectionChangeListener? = null

    // Set by filter(); null means every contact is shown
    private var contactsFilter: ((Contact) -> Boolean)? = null
    /**
     * These raw lists are stored before any merge or filter, so filter() can rebuild every section
     * from them.
     */
    private var contactsList: List<Contact> = emptyList()
    private var nearbyContacts: List<Contact> = emptyList()
    private var recentlyMetContacts: List<Contact> = emptyList()
    private var phoneContacts: List<PhoneContact> = emptyList()

    /**
     * The nearby and all-contacts delegates are registered in init. The recently met and phone
     * delegates are added and removed as their lists change.
     */
    private val delegates = AdapterDelegatesManager()

    var preselectedValraTorContacts: List<Contact> = emptyList()
        set(value) {
            // A section shows its preselected contacts only after its set*List method is called
            // again, because the merged list is built there.
            field = value
            // Preselected ids join the selection as soon as they are assigned. Contacts whose
            // contactId is null are skipped by mapNotNull.
            selectedContactIds.addAll(value.mapNotNull { it.contactId })
            notifyDataSetChanged()
        }

    var preselectedNearbyContacts: List<Contact> = emptyList()
        set(value) {
            field = value
            selectedContactIds.addAll(value.mapNotNull { it.contactId })
            notifyDataSetChanged()
        }

    var preselectedPhoneContacts: List<PhoneContact> = emptyList()
        set(value) {
            field = value
            selectedContactIds.addAll(value.mapNotNull { it.contactId })
            notifyDataSetChanged()
        }

    /**
     * When this is true, preselected contacts are locked. isDisabled reports them, select-all
     * skips them and newSelectedContacts leaves them out. Changing this value does not refresh the
     * list.
     */
    var disablePreselectedContacts: Boolean = false

    /**
     * PhoneContact items fit into this List<Contact>, so PhoneContact is a Contact. distinctBy
     * keeps the first contact for each id, in the order ValraTor, nearby, phone.
     */
    val allPreselectedContacts: List<Contact>
        get() = mutableListOf<Contact>().apply {
            addAll(preselectedValraTorContacts)
            addAll(preselectedNearbyContacts)
            addAll(preselectedPhoneContacts)
        }.distinctBy { it.contactId }

    // Selected contacts, leaving out preselected ones when those are disabled
    val newSelectedContacts: List<Contact>
        get() = mutableListOf<Contact>().apply {
            // This pool is used only to turn selected ids back into Contact objects. An id that is
            // in no list is dropped by mapNotNull. The result follows the iteration order of the
            // HashSet, not display order. Example: selected {1, 2, 3}, preselected {2}, locking
            // on, and id 3 in no list gives [contact 1].
            addAll(contactsList)
            addAll(nearbyContacts)
            addAll(recentlyMetContacts)
            addAll(phoneContacts)

            if (!disablePreselectedContacts) {
                addAll(preselectedPhoneContacts)
                addAll(preselectedValraTorContacts)
                addAll(preselectedNearbyContacts)
            }
        }.distinctBy { it.contactId }.let { availableContacts ->
            val preselectedContactIds = allPreselectedContacts.map { it.contactId }
            selectedContactIds
                .filterNot { disablePreselectedContacts && it in preselectedContactIds }
                .mapNotNull { contactId -> availableContacts.firstOrNull { it.contactId == contactId } }
        }

    /**
     * This is the only selection state. It is keyed by id, so a contact listed in two sections is
     * checked in both.
     */
    val selectedContactIds: MutableSet<Int> = HashSet()

    var contactsOrder: List<ContactListType> = listOf(
        ContactListType.PHONE_CONTACTS,
        ContactListType.RECENTLY_MET_CONTACTS,
        ContactListType.NEARBY_CONTACTS,
        ContactListType.ALL_CONTACTS
    )
        set(value) {
            // indexOf returns -1 for a type that is missing from the list. Delegates that are not
            // registered yet are skipped by ?. and read contactsOrder when they are added. The
            // default order gives phone 0, recently met 1, nearby 2 and all contacts 3.
            field = value
            delegates.getDelegate(NEARBY_HEADER)?.order =
                value.indexOf(ContactListType.NEARBY_CONTACTS)
            delegates.getDelegate(NEARBY_CONTACT)?.order =
                value.indexOf(ContactListType.NEARBY_CONTACTS)
            delegates.getDelegate(RECENTLY_MET_HEADER)?.order =
                value.indexOf(ContactListType.RECENTLY_MET_CONTACTS)
            delegates.getDelegate(RECENTLY_MET_CONTACT)?.order =
                value.indexOf(ContactListType.RECENTLY_MET_CONTACTS)
            delegates.getDelegate(ALL_CONTACTS_HEADER)?.order =
                value.indexOf(ContactListType.ALL_CONTACTS)
            delegates.getDelegate(ALL_CONTACTS)?.order =
                value.indexOf(ContactListType.ALL_CONTACTS)
            delegates.getDelegate(PHONE_CONTACT_HEADER)?.order =
                value.indexOf(ContactListType.PHONE_CONTACTS)
            delegates.getDelegate(PHONE_CONTACT)?.order =
                value.indexOf(ContactListType.PHONE_CONTACTS)

            notifyDataSetChanged()
        }

    /**
     * The header delegates get this adapter as their listener for header and select-all state.
     * Nearby and all-contacts rows exist from the start, even before their data arrives.
     */
    init {
        delegates.apply {
            addDelegate(
                NearbyHeaderAdapterDelegate(
                    NEARBY_HEADER,
                    activity,
                    eventListener,
                    contactListFragmentEventListener,
                    this@PlanInviteesAdapter
                ).apply {
                    order = contactsOrder.indexOf(ContactListType.NEARBY_CONTACTS)
                }
            )
            addDelegate(
                NearbyCheckContactAdapterDelegate(
                    NEARBY_CONTACT,
                    this@PlanInviteesAdapter
                ).apply {
                    order = contactsOrder.indexOf(ContactListType.NEARBY_CONTACTS)
                }
            )
            addDelegate(
                ContactHeaderAdapterDelegate(
                    ALL_CONTACTS_HEADER,
                    activity,
                    contactListFragmentEventListener,
                    this@PlanInviteesAdapter
                ).apply {
                    order = contactsOrder.indexOf(ContactListType.ALL_CONTACTS)
                }
            )
            addDelegate(
                ContactCheckAdapterDelegate(ALL_CONTACTS, this@PlanInviteesAdapter).apply {
                    order = contactsOrder.indexOf(ContactListType.ALL_CONTACTS)
                }
            )
        }
    }

    /**
     * Each typed accessor returns null while its delegate is not registered.
     */
    private val contactHeaderAdapterDelegate
        get() = delegates.getDelegate(ALL_CONTACTS_HEADER) as ContactHeaderAdapterDelegate?

    private val contactCheckAdapterDelegate
        get() = delegates.getDelegate(ALL_CONTACTS) as ContactCheckAdapterDelegate?

    private val nearbyHeaderAdapterDelegate
        get() = delegates.getDelegate(NEARBY_HEADER) as NearbyHeaderAdapterDelegate?

    private val nearbyCheckContactAdapterDelegate
        get() = delegates.getDelegate(NEARBY_CONTACT) as NearbyCheckContactAdapterDelegate?

    private val recentlyMetHeaderAdapterDelegate
        get() = delegates.getDelegate(RECENTLY_MET_HEADER) as RecentlyMetHeaderAdapterDelegate?

    private val recentlyMetCheckContactAdapterDelegate
        get() = delegates.getDelegate(RECENTLY_MET_CONTACT)
            as RecentlyMetCheckContactAdapterDelegate?

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The manager turns the adapter-wide position into a position inside the delegate that
        // owns this view type.
        val adapterPosition = delegates.getItemPosition(getItemViewType(position), position)
        delegates.onBindViewHolder(adapterPosition, holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // An exception thrown by a delegate during detach is logged and not rethrown.
        try {
            delegates.onViewDetachedFromWindow(holder)
        } catch (e: Exception) {
            Timber.e(e, "Exception while detaching delegate")
        }
    }

    /**
     * contactId!! throws for a contact with a null id.
     */
    override fun isSelected(item: Contact) = selectedContactIds.contains(item.contactId!!)

    /**
     * allPreselectedContacts builds a new merged list on every call, so every row bind scans all
     * three preselected lists.
     */
    override fun isDisabled(item: Contact): Boolean =
        disablePreselectedContacts && allPreselectedContacts.any { it.contactId == item.contactId }

    override fun onSelectionChanged(item: Contact, selected: Boolean) {
        // Clicks on locked contacts leave the selection unchanged and do not notify the listener.
        if (isDisabled(item)) return

        if (selected) {
            selectedContactIds.add(item.contactId!!)
        } else {
            selectedContactIds.remove(item.contactId!!)
        }

        selectionChangeListener?.onSelectionChanged()
        notifyDataSetChanged()
    }

    /**
     * The select-all control is shown only if the group holds at least one contact that is not
     * locked. Example: with locking on, nearby data [1, 2] and preselected {1, 2}, the result is
     * false.
     */
    override fun shouldSelectAllBeVisible(group: Int): Boolean {
        val preselectedContactIds = if (disablePreselectedContacts) {
            allPreselectedContacts.map { it.contactId }
        } else {
            emptyList()
        }

        val contacts = when (group) {
            NEARBY_HEADER -> nearbyCheckContactAdapterDelegate?.data.orEmpty()
            ALL_CONTACTS_HEADER -> contactCheckAdapterDelegate?.data.orEmpty()
            RECENTLY_MET_HEADER -> recentlyMetCheckContactAdapterDelegate?.data.orEmpty()
            // The phone group reads the raw phoneContacts list, not the merged and filtered data
            // held by its delegate.
            PHONE_CONTACT_HEADER -> phoneContacts
            else -> throw UnsupportedOperationException("Unknown header type")
        }

        return contacts.any { contact -> contact.contactId !in preselectedContactIds }
    }

    override fun areAllItemsInGroupSelected(group: Int): Boolean {
        val contacts = when (group) {
            NEARBY_HEADER -> nearbyCheckContactAdapterDelegate?.data.orEmpty()
            ALL_CONTACTS_HEADER -> contactCheckAdapterDelegate?.data.orEmpty()
            RECENTLY_MET_HEADER -> recentlyMetCheckContactAdapterDelegate?.data.orEmpty()
            PHONE_CONTACT_HEADER -> phoneContacts
            else -> throw UnsupportedOperationException("Unknown header type")
        }

        // all() on an empty group returns true, so an empty section counts as fully selected.
        return contacts.all { contact -> selectedContactIds.any { contact.contactId == it } }
    }

    override fun onSelectAllClicked(group: Int, selectAll: Boolean) {
        val contacts = when (group) {
            NEARBY_HEADER -> nearbyCheckContactAdapterDelegate?.data.orEmpty()
            ALL_CONTACTS_HEADER -> contactCheckAdapterDelegate?.data.orEmpty()
            RECENTLY_MET_HEADER -> recentlyMetCheckContactAdapterDelegate?.data.orEmpty()
            PHONE_CONTACT_HEADER -> phoneContacts
            else -> throw UnsupportedOperationException("Unknown header type")
        }

        val preselectedContactIds = if (disablePreselectedContacts) {
            allPreselectedContacts.map { it.contactId }
        } else {
            emptyList()
        }

        // Locked ids are removed before the change, so select-all and deselect-all leave
        // preselected contacts as they are.
        val contactsToModify = contacts.map { it.contactId!! }
            .filterNot { it in preselectedContactIds }
        if (selectAll) {
            selectedContactIds.addAll(contactsToModify)
        } else {
            selectedContactIds.removeAll(contactsToModify)
        }
        selectionChangeListener?.onSelectionChanged()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = delegates.getItemViewType(position)
    override fun getItemCount() = delegates.totalItemCount

    /**
     * The header delegate shows the error, and then the whole list is redrawn.
     */
    fun setNearbyContactListError(e: Throwable) {
        val headerAdapterDelegate = this.nearbyHeaderAdapterDelegate
        headerAdapterDelegate?.showError(e)
        notifyDataSetChanged()
    }

    fun setValraTorContactListError(e: Throwable) {
        val delegate = this.contactHeaderAdapterDelegate
        delegate?.showError(e)
        notifyDataSetChanged()
    }

    /**
     * These two are called from the list setters with true only when the list is empty and no
     * filter is active.
     */
    private fun setNearbyContactListEmpty(e: Boolean) {
        val delegate = this.nearbyHeaderAdapterDelegate
        delegate?.showEmpty(e)
        notifyDataSetChanged()
    }

    private fun setValraTorContactListEmpty(e: Boolean) {
        val delegate = this.contactHeaderAdapterDelegate
        delegate?.showEmpty(e)
        notifyDataSetChanged()
    }

    fun setNearbyContactListLoading(shouldShowLoadingNearby: Boolean) {
        val headerAdapterDelegate = this.nearbyHeaderAdapterDelegate
        headerAdapterDelegate?.showLoading(shouldShowLoadingNearby)
        // Only the header row is redrawn. getItemPosition(NEARBY_HEADER, 0) gives the adapter
        // position of that delegate's first item.
        notifyItemChanged(delegates.getItemPosition(NEARBY_HEADER, 0))
    }

    fun setValraTorContactListLoading(shouldShow: Boolean) {
        this.contactHeaderAdapterDelegate?.showLoading(shouldShow)
        notifyItemChanged(delegates.getItemPosition(ALL_CONTACTS_HEADER, 0))
    }

    fun setNearbyContactList(contacts: List<Contact>) {
        // The raw list is stored before preselected contacts are merged, so filter() can merge
        // them again later.
        this.nearbyContacts = contacts.toList()

        // distinctBy keeps the first contact for each id, so an incoming contact wins over a
        // preselected contact with the same id. A null contactsFilter makes the check null !=
        // false, which keeps every contact.
        val contactsList = (contacts + preselectedNearbyContacts)
            .distinctBy { it.contactId }
            .sortedBy { it.displayName }
            .filter { contactsFilter?.invoke(it) != false }
            .toMutableList()

        // A list left empty by an active filter does not show the empty state. Only a truly empty
        // list does.
        setNearbyContactListEmpty(contactsList.isEmpty() && contactsFilter == null)
        nearbyCheckContactAdapterDelegate?.setData(contactsList)
        notifyDataSetChanged()
    }

    fun setRecentlyMetContactList(contacts: List<Contact>) {
        this.recentlyMetContacts = contacts.toList()

        // Unlike the other sections, recently met contacts are not merged with any preselected
        // list.
        val contactsList = contacts.toList()
            .distinctBy { it.contactId }
            .sortedBy { it.displayName }
            .filter { contactsFilter?.invoke(it) != false }
            .toMutableList()

        // The recently met section exists only while there are recently met contacts
        if (recentlyMetContacts.isEmpty()) {
            // Whether this section exists depends on the raw list, so a filter that matches no one
            // keeps the header with no rows.
            if (delegates.getDelegate(RECENTLY_MET_HEADER) != null) {
                delegates.removeDelegate(RECENTLY_MET_HEADER)
                delegates.removeDelegate(RECENTLY_MET_CONTACT)
            }
        } else {
            if (delegates.getDelegate(RECENTLY_MET_HEADER) == null) {
                delegates.addDelegate(
                    RecentlyMetHeaderAdapterDelegate(
                        RECENTLY_MET_HEADER, this
                    ).apply {
                        order = contactsOrder.indexOf(ContactListType.RECENTLY_MET_CONTACTS)
                    }
                )
                delegates.addDelegate(
                    RecentlyMetCheckContactAdapterDelegate(RECENTLY_MET_CONTACT, this).apply {
                        order = contactsOrder.indexOf(ContactListType.RECENTLY_MET_CONTACTS)
                    }
                )
            }
            recentlyMetCheckContactAdapterDelegate?.setData(contactsList)
        }
        notifyDataSetChanged()
    }

    /**
     * Whether this section exists depends on the merged and filtered list, so a query with no
     * phone matches removes the header as well. filter() runs this method again, which brings the
     * section back.
     */
    fun setPhoneContacts(contacts: List<PhoneContact>) {
        this.phoneContacts = contacts.toList()

        val contactsList = (contacts + preselectedPhoneContacts)
            .distinctBy { it.contactId }
            .sortedBy { it.displayName }
            .filter { contactsFilter?.invoke(it) != false }
            .toMutableList()

        // The phone contacts section exists only while it has contacts to show
        if (contactsList.isEmpty()) {
            if (delegates.getDelegate(PHONE_CONTACT_HEADER) != null) {
                delegates.removeDelegate(PHONE_CONTACT_HEADER)
                delegates.removeDelegate(PHONE_CONTACT)
            }
        } else {
            if (delegates.getDelegate(PHONE_CONTACT_HEADER) == null) {
                delegates.addDelegate(
                    PhoneContactHeaderAdapterDelegate(
                        PHONE_CONTACT_HEADER, this
                    ).apply {
                        order = contactsOrder.indexOf(ContactListType.PHONE_CONTACTS)
                    }
                )
                delegates.addDelegate(
                    PhoneContactCheckAdapterDelegate(PHONE_CONTACT, this).apply {
                        order = contactsOrder.indexOf(ContactListType.PHONE_CONTACTS)
                    }
                )
            }

            (delegates.getDelegate(PHONE_CONTACT) as PhoneContactCheckAdapterDelegate)
                .setData(contactsList)
        }
        notifyDataSetChanged()
    }

    /**
     * The merged and filtered list goes to the all-contacts delegate. The raw input is kept in
     * contactsList for filter() and newSelectedContacts.
     */
    fun setValratorContactList(contacts: List<Contact>) {
        this.contactsList = contacts.toList()

        val contactsList = (contacts + preselectedValraTorContacts)
            .distinctBy { it.contactId }
            .sortedBy { it.displayName }
            .filter { contactsFilter?.invoke(it) != false }
            .toMutableList()

        setValraTorContactListEmpty(contactsList.isEmpty() && contactsFilter == null)
        contactCheckAdapterDelegate?.setData(contactsList)
        notifyDataSetChanged()
    }

    /**
     * The query is matched against first name + last name and last name + first name, joined with
     * no space. Example: for Ann Lee, "nnle" matches "AnnLee" and "eean" matches "LeeAnn", but
     * "ann lee" with a space matches neither. The !! throws if either name is null.
     */
    fun filter(query: String) {
        contactsFilter = when (query.isEmpty()) {
            true -> null
            else -> { userContact: Contact ->
                StringUtils.containsIgnoreCase(
                    userContact.firstName!! + userContact.lastName!!,
                    query)
                        || StringUtils.containsIgnoreCase(
                    userContact.lastName!! + userContact.firstName!!,
                    query)
            }
        }
        // Each section is rebuilt from its stored raw list so the new filter takes effect
        // everywhere.
        setPhoneContacts(phoneContacts)
        setValratorContactList(contactsList)
        setNearbyContactList(nearbyContacts)
        setRecentlyMetContactList(recentlyMetContacts)
    }

    /**
     * No locked-contact check is made here, and the adapter is not refreshed. Only the listener is
     * told.
     */
    fun selectAll(contacts: List<Contact>) {
        selectedContactIds.addAll(contacts.map { it.contactId!! })

        selectionChangeListener?.onSelectionChanged()
    }

    /**
     * Ids that are not selected are ignored by removeAll, and the adapter is not refreshed here
     * either.
     */
    fun unselectAll(contacts: List<Contact>) {
        selectedContactIds.removeAll(contacts.map { it.contactId!! })
        selectionChangeListener?.onSelectionChanged()
    }

    /**
     * These constants serve as view types, as delegate keys and as the group ids passed to the
     * header callbacks.
     */
    companion object {
        private const val NEARBY_HEADER = 0
        private const val NEARBY_CONTACT = 1
        private const val ALL_CONTACTS_HEADER = 2
        private const val ALL_CONTACTS = 3
        private const val RECENTLY_MET_HEADER = 4
        private const val RECENTLY_MET_CONTACT = 5
        private const val PHONE_CONTACT_HEADER = 6
        private const val PHONE_CONTACT = 7
    }
}
