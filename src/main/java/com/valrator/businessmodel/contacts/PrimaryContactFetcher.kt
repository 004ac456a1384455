/*
 * Reads the device address book into a flat list of PhoneContact entries, with one entry per phone
 * number and one per email address. loadContacts walks the visible contacts that have a non-empty
 * display name, in primary sort-key order. For each contact's lookup key it runs separate
 * Data-table queries for the structured name, the phones and the emails. Each nested query
 * interface keeps a selection, a projection and column indexes that must match that projection.
 * Phone numbers pass through TelephonyUtil before they are stored, and each lookup opens and
 * closes its own cursor.
 */
package com.valrator.businessmodel.contacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.support.v4.content.ContextCompat
import android.util.Pair
import com.valrator.businessmodel.managers.LocaleManager
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.ArrayList

/**
 * All queries go through context.contentResolver, and the Context is the only state, so the class
 * keeps no cache between calls.
 */
class PrimaryContactFetcher private constructor(private val context: Context) {

    /**
     * Without READ_CONTACTS this logs a warning and returns an empty list instead of letting the
     * resolver throw. A contact with two numbers and one email yields three entries that share the
     * same first and last name.
     */
    internal fun loadContacts(): List<ContactFetcher.PhoneContact> {
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Timber.w("Called loadContacts without READ_CONTACTS permission. Returning empty list")
            return listOf()
        }
        val contactsUri = ContactsQuery.CONTENT_URI.buildUpon().build()
        val cursor = context.contentResolver.query(contactsUri, ContactsQuery.PROJECTION,
                ContactsQuery.SELECTION, null, ContactsQuery.SORT_ORDER)

        val contacts = ArrayList<ContactFetcher.PhoneContact>()
        // A null cursor from the resolver gives the same empty result as having no contacts.
        cursor ?: return contacts

        // The finally block closes the outer cursor even if one of the per-contact lookups below
        // throws.
        try {
        while (cursor.moveToNext()) {
            val lookUpKey = cursor.getString(ContactsQuery.LOOKUP_KEY)
            val nameDetail = loadContactName(lookUpKey)
            // A contact without a StructuredName data row is skipped whole, so its phones and
            // emails are dropped too.
            nameDetail ?: continue

            val firstName = nameDetail.first
            val lastName = nameDetail.second
            val phoneNumbers = loadContactPhones(lookUpKey)
            phoneNumbers.forEach {
                val internalContact = ContactFetcher.PhoneContact()
                // Empty or null names are not assigned, so the entry keeps whatever default
                // PhoneContact has instead of an empty string.
                if (!StringUtils.isEmpty(firstName)) {
                    internalContact.firstName = firstName
                }
                if (!StringUtils.isEmpty(lastName)) {
                    internalContact.lastName = lastName
                }
                internalContact.phoneNumber = it
                contacts.add(internalContact)
            }

            val emails = loadContactEmails(lookUpKey)
            emails.forEach {
                val internalContact = ContactFetcher.PhoneContact()
                if (!StringUtils.isEmpty(firstName)) {
                    internalContact.firstName = firstName
                }
                if (!StringUtils.isEmpty(lastName)) {
                    internalContact.lastName = lastName
                }
                internalContact.email = it
                contacts.add(internalContact)
            }
        }
        } finally {
            cursor.close()
        }
        return contacts
    }

    /**
     * Collects every Email row for the lookup key in the order set by the type column, and returns
     * an empty list when the query yields no cursor.
     */
    private fun loadContactEmails(contactLookupKey: String): List<String> {
        val list = ArrayList<String>()
        val uri = ContactDetailsEmailQuery.CONTENT_URI.buildUpon().build()
        val cursor = context.contentResolver.query(uri, ContactDetailsEmailQuery.PROJECTION,
                ContactDetailsEmailQuery.SELECTION, arrayOf(contactLookupKey),
                ContactDetailsEmailQuery.SORT_ORDER)
        cursor ?: return list

        while (cursor.moveToNext()) {
            val email = cursor.getString(ContactDetailsEmailQuery.EMAIL_ADDRESS)
            list.add(email)
        }
        cursor.close()
        return list
    }

    /**
     * Reads only the first StructuredName row. Either half of the Pair can be null when that
     * column is empty in the row, and the result is null when the query fails or finds no row.
     */
    private fun loadContactName(contactLookupKey: String): Pair<String, String>? {
        val nameUri = ContactDetailsNameQuery.CONTENT_URI.buildUpon().build()
        val nameCursor = context.contentResolver.query(nameUri, ContactDetailsNameQuery.PROJECTION,
                ContactDetailsNameQuery.SELECTION, arrayOf(contactLookupKey), null)
        nameCursor ?: return null

        if (nameCursor.moveToNext()) {
            val givenName = nameCursor.getString(ContactDetailsNameQuery.GIVEN_NAME)
            val familyName = nameCursor.getString(ContactDetailsNameQuery.FAMILY_NAME)
            nameCursor.close()
            return Pair(givenName, familyName)
        }
        nameCursor.close()
        return null
    }

    /**
     * Returns one entry per Phone data row, each converted by formatPhoneNumber. A number that
     * cannot be parsed is kept as stored.
     */
    private fun loadContactPhones(contactLookupKey: String): List<String> {
        val list = ArrayList<String>(1)

        val phoneUri = ContactDetailsPhoneQuery.CONTENT_URI.buildUpon().build()
        val phoneCursor = context.contentResolver.query(phoneUri,
                ContactDetailsPhoneQuery.PROJECTION,
                ContactDetailsPhoneQuery.SELECTION, arrayOf(contactLookupKey), null)
        phoneCursor ?: return list

        while (phoneCursor.moveToNext()) {
            val phoneNo = phoneCursor.getString(ContactDetailsPhoneQuery.PHONE_NUMBER)
            val internationalFormPhoneNo = formatPhoneNumber(phoneNo)
            list.add(internationalFormPhoneNo)
        }
        phoneCursor.close()
        return list
    }

    /**
     * The region of the LocaleManager singleton is used only for numbers that carry no country
     * code of their own.
     */
    private fun formatPhoneNumber(phoneNumber: String): String {
        return TelephonyUtil.getInternationalPhoneNoString(LocaleManager.getInstance(), phoneNumber)
    }

    /**
     * Returns the raw START_DATE string of the first birthday event row as the provider stores it,
     * without parsing it.
     */
    private fun loadContactBirthday(contactLookupKey: String): String? {
        val uri = ContactDetailsBirthDayQuery.CONTENT_URI.buildUpon().build()
        val cursor = context.contentResolver.query(uri, ContactDetailsBirthDayQuery.PROJECTION,
                ContactDetailsBirthDayQuery.SELECTION, arrayOf(contactLookupKey), null)
        cursor ?: return null
        if (cursor.moveToNext()) {
            val birthDay = cursor.getString(ContactDetailsBirthDayQuery.BIRTH_DAY)
            cursor.close()
            return birthDay
        }
        cursor.close()
        return null
    }

    /**
     * The index constants are positions in PROJECTION, so reordering that array means updating
     * them. For example, LOOKUP_KEY = 1 points at the second projected column.
     */
    interface ContactsQuery {
        companion object {

            val ID = 0
            val QUERY_ID = 1
            val CONTENT_URI = ContactsContract.Contacts.CONTENT_URI
            val FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI
            /**
             * Leaves out contacts whose display name is empty and those not in a visible group.
             */
            val SELECTION = (ContactsContract.Contacts.DISPLAY_NAME + "<>''" + " AND " +
                    ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1")
            val SORT_ORDER = ContactsContract.Contacts.SORT_KEY_PRIMARY
            /**
             * The sort-key column is projected last, which is why SORT_KEY is 4.
             */
            val PROJECTION = arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, SORT_ORDER)
            val LOOKUP_KEY = 1
            val DISPLAY_NAME = 2
            val PHOTO_THUMBNAIL_DATA = 3
            val SORT_KEY = 4
        }
    }

    interface ContactDetailsEmailQuery {
        companion object {

            val EMAIL_ADDRESS = 0
            /**
             * The lookup key is bound to the "?" through selectionArgs, while the MIME type is a
             * literal that keeps only email rows of the Data table.
             */
            val SELECTION = (ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract
                    .Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'")
            val CONTENT_URI = ContactsContract.Data.CONTENT_URI
            val PROJECTION = arrayOf(ContactsContract.CommonDataKinds.Email.ADDRESS)
            val SORT_ORDER = ContactsContract.CommonDataKinds.Phone.TYPE
        }
    }

    interface ContactDetailsNameQuery {
        companion object {

            val GIVEN_NAME = 0
            val FAMILY_NAME = 1

            /**
             * Restricting to the StructuredName MIME type means other data kinds that share the
             * lookup key never reach the name cursor.
             */
            val SELECTION = (ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract
                    .Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'")

            val CONTENT_URI = ContactsContract.Data.CONTENT_URI

            val PROJECTION = arrayOf(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
            val SORT_ORDER = ContactsContract.CommonDataKinds.Phone.TYPE
        }
    }

    interface ContactDetailsBirthDayQuery {
        companion object {

            val BIRTH_DAY = 0
            /**
             * Adds an Event.TYPE filter so that only birthday events match, not anniversaries or
             * other event kinds.
             */
            val SELECTION = (ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.CommonDataKinds.Event.TYPE + "=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " AND " + ContactsContract
                    .Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event
                    .CONTENT_ITEM_TYPE + "'")
            val CONTENT_URI = ContactsContract.Data.CONTENT_URI
            val PROJECTION = arrayOf(ContactsContract.CommonDataKinds.Event.START_DATE)
            val SORT_ORDER = ContactsContract.CommonDataKinds.Phone.TYPE
        }
    }

    interface ContactDetailsPhoneQuery {
        companion object {

            val PHONE_NUMBER = 0
            /**
             * No sort order is defined here, so the phone query passes null and rows come back in
             * the provider's default order.
             */
            val SELECTION = (ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract
                    .Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone
                    .CONTENT_ITEM_TYPE + "'")
            val CONTENT_URI = ContactsContract.Data.CONTENT_URI
            val PROJECTION = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
        }

    }
}
