/*
 * RecyclerView adapter that shows phone contacts, each with a checkbox for choosing who to invite
 * by SMS. The displayed list comes from setPhoneContactList, which also keeps a one-time copy of
 * the first non-null list so restoreOriginalPhoneContactList can bring it back. Checkbox changes
 * add to or remove from the caller-supplied mCheckPhoneContacts, which is changed in place. When
 * an SMS quota is set, checking beyond its remaining count is undone and
 * mView.showNoRemainingSMSPopup is called.
 */
package com.valrator.app.gui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valrator.app.R
import com.valrator.app.gui.adapters.viewholders.ContactCheckViewHolder
import com.valrator.app.gui.views.drawables.TextDrawable
import com.valrator.model.models.PhoneContact
import com.valrator.model.models.SMSQuota

import org.apache.commons.lang3.StringUtils

class InvitePhoneContactAdapter(private val mContext: Context, private val mCheckPhoneContacts: MutableList<PhoneContact>, private var mView: InvitePhoneContactAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Copied only once, from the first non-null list passed in, so later list changes never alter
     * it.
     */
    private var mOriginalPhoneContacts: MutableList<PhoneContact>? = null
    private var mPhoneContacts: List<PhoneContact>? = null
    private var mQuota: SMSQuota? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactCheckViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tpm_layout_phone_contact_check, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only ContactCheckViewHolder is ever created, so this cast holds.
            holder as ContactCheckViewHolder
            val contact = mPhoneContacts!![position]
            val contactView = holder.contactView
            contactView.userTextView.text = if (StringUtils.isEmpty(StringUtils.trim(contact.displayName))) contactView.context.getString(R.string.tpm_no_name) else contact.displayName
            val placeHolder = TextDrawable(contact.initials)
            contactView.userImageView.setPlaceHolder(placeHolder)
            contactView.userImageView.setUrl(contact.pictureUrl, placeHolder)
            contactView.subLine2TextView.visibility = View.GONE
            contactView.userImageView.visibility = View.VISIBLE
            contactView.subLine1TextView.text = contact.phoneNumber
            // Membership uses PhoneContact equality, so the checked state survives list swaps.
            holder.checkBox.isChecked = mCheckPhoneContacts.contains(contact)
            holder.checkBox.setOnCheckedChangeListener { button, check ->
                if (button.isShown) {
                    if (check) {
                        val selectedPhoneContacts = selectedPhoneContact.size
                        val remaining = mQuota?.remaining
                        // With no quota there is no limit; with remaining 3 and 3 already
                        // selected, 3 >= 3 rejects the fourth check.
                        if (remaining != null && selectedPhoneContacts >= remaining) {
                            // This re-fires the listener with check false, which removes a contact
                            // that was never added.
                            button.isChecked = false
                            mView.showNoRemainingSMSPopup()
                        } else {
                            onEventContactChecked(contact, true)
                        }
                    } else {
                        onEventContactChecked(contact, false)
                    }
                }
            }
    }

    /**
     * Adds the contact to or removes it from the selected contacts.
     */
    fun onEventContactChecked(contact: PhoneContact, checked: Boolean) {

        // If checked add to selected contacts list
        if (checked) {
            mCheckPhoneContacts.add(contact)
        } else {
            mCheckPhoneContacts.remove(contact)
        }
    }

    override fun getItemCount(): Int {
        return if (mPhoneContacts != null) {
            mPhoneContacts!!.size
        } else 0
    }

    val originalPhoneContacts: List<PhoneContact>
        get() = mOriginalPhoneContacts ?: ArrayList()

    val selectedPhoneContact: List<PhoneContact>
        get() = mCheckPhoneContacts

    /**
     * Requires a non-null list to have been set first; otherwise the cast fails.
     */
    val phoneContacts: List<PhoneContact>
        get() = mPhoneContacts as List<PhoneContact>

    fun setPhoneContactList(phoneContacts: List<PhoneContact>?) {
        if (mOriginalPhoneContacts == null && phoneContacts != null) {
            mOriginalPhoneContacts = ArrayList()
            mOriginalPhoneContacts!!.addAll(phoneContacts)
        }
        mPhoneContacts = phoneContacts
        notifyDataSetChanged()
    }

    fun restoreOriginalPhoneContactList() {
        // Without a snapshot this sets null, so getItemCount becomes 0.
        setPhoneContactList(mOriginalPhoneContacts)
    }

    /**
     * Read only when a box is checked, so a new quota applies from the next check.
     */
    fun setQuota(quota: SMSQuota) {
        mQuota = quota
    }

}
