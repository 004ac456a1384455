/*
 * Builds a list of device contacts with one entry per phone number. loadContacts checks
 * READ_CONTACTS, then reads all contact-ID/phone pairs and contact-ID/email pairs through the two
 * private helpers. It uses the phone contacts' IDs to query name rows from the Data table. Each
 * name row is joined in memory with that contact's phones and first email, giving one
 * ContactFetcher.PhoneContact per phone. The result is sorted by displayName, and entries with an
 * empty displayName are dropped; every call runs fresh queries.
 */
package com.valrator.businessmodel.contacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.support.v4.content.ContextCompat
import android.util.Pair
import com.valrator.businessmodel.managers.LocaleManager

class AlternativeContactFetcher(private val context: Context) {
    companion object {
        private val PROJECTION_PHONE_NO = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER)

        private val PROJECTION_EMAILS = arrayOf(
            ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA)

        private val PROJECTION_CONTACTS = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
            ContactsContract.CommonDataKinds.StructuredName.PHOTO_URI,
            ContactsContract.Contacts.HAS_PHONE_NUMBER)
    }

    /**
     * Returns one (contact ID, number) pair per phone row, so a contact with two numbers yields
     * two pairs with the same ID; each number goes through
     * TelephonyUtil.getInternationalPhoneNoString with the LocaleManager instance.
     */
    private fun getContactIdPhoneNumberMap(): List<Pair<String, String>> {
        val contacts = ArrayList<Pair<String, String>>()
        context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION_PHONE_NO,
                null, null, null)?.let { cursor ->
            while (cursor.moveToNext()) {
                // Rows with a null ID or number are skipped; values are trimmed first, so
                // whitespace-only numbers fail the blank check below.
                val contactId = cursor.getString(0)?.trim() ?: continue
                val phoneNo = cursor.getString(1)?.trim() ?: continue

                if (phoneNo.isBlank()) {
                    continue
                }

                contacts.add(Pair(contactId, TelephonyUtil.getInternationalPhoneNoString(LocaleManager.getInstance(), phoneNo)))
            }
            cursor.close()
            // Returning inside let exits the whole function; the empty list below is reached only
            // when the query itself returns null.
            return contacts
        }
        return ArrayList()
    }

    /**
     * Same pattern as the phone helper, but emails are kept as read after trimming, with no
     * reformatting.
     */
    private fun getContactIdEmailMap(): List<Pair<String, String>> {
        val emails = ArrayList<Pair<String, String>>()
        context.contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION_EMAILS,
                null, null, null)?.let { cursor ->
            while (cursor.moveToNext()) {
                val contactId = cursor.getString(0)?.trim() ?: continue
                val email = cursor.getString(1)?.trim() ?: continue

                if (email.isBlank()) {
                    continue
                }

                emails.add(Pair(contactId, email))
            }
            cursor.close()
            return emails
        }
        return ArrayList()
    }

    fun loadContacts(): List<ContactFetcher.PhoneContact> {
        // Without READ_CONTACTS no query is made and an empty list is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            return ArrayList(0)
        }

        val contactIdPhoneNoList = getContactIdPhoneNumberMap()
        // Only contacts with at least one phone can appear, so with no phones the email and name
        // queries are skipped.
        if (contactIdPhoneNoList.isEmpty()) {
            return emptyList()
        }

        val contactIdEmailList = getContactIdEmailMap()

        // The selection lists every phone pair's ID, repeats included, e.g. CONTACT_ID IN (7, 7,
        // 12) for contact 7 with two numbers; it keeps StructuredName rows with a non-empty
        // display name in a visible group, ordered by DISPLAY_NAME_PRIMARY.
        context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI, PROJECTION_CONTACTS,
                "${ContactsContract.Data.CONTACT_ID} IN (${contactIdPhoneNoList.joinToString(", ") { it.first }})"+
                        " AND ${ContactsContract.Data.MIMETYPE} = '${ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}'"+
                        " AND ${ContactsContract.Data.DISPLAY_NAME}<>'' AND ${ContactsContract.Data.IN_VISIBLE_GROUP}=1",
                null,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY)?.let { cursor ->
            val selectionCountResult = cursor.count
            if (selectionCountResult == 0) {
                cursor.close()
                return ArrayList()
            }

            // The row count is only a capacity hint; one entry is added per phone, so the list can
            // grow past it.
            val contactsList = ArrayList<ContactFetcher.PhoneContact>(selectionCountResult)

            val contactIdIn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
            val firstNameIn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
            val lastNameIn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
            val photoPathIn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHOTO_URI)

            while (cursor.moveToNext()) {
                val contactId = cursor.getString(contactIdIn)
                val firstName = cursor.getString(firstNameIn)
                val lastName = cursor.getString(lastNameIn)
                val photoPath = cursor.getString(photoPathIn)

                // For each name row both pair lists are scanned; contact 7 with phones A, B and
                // emails x, y gives two entries, A with x and B with x, since only the first email
                // is used.
                val phones = contactIdPhoneNoList.filter {it.first == contactId}
                val emails = contactIdEmailList.filter {it.first == contactId}

                for (phone in phones) {
                    val phoneContact = ContactFetcher.PhoneContact()
                    phoneContact.firstName = firstName
                    phoneContact.lastName = lastName
                    phoneContact.photoPath = photoPath
                    phoneContact.phoneNumber = phone.second
                    val email = emails.firstOrNull()
                    phoneContact.email = email?.second
                    contactsList.add(phoneContact)
                }
            }
            cursor.close()

            // Sort Ascending based on the contact's displayed name
            if (contactsList.size > 1) {
                // Re-sorted by PhoneContact.displayName, which this method never sets; sortBy is
                // stable, so equal names keep the provider's order.
                contactsList.sortBy { contact ->
                    contact.displayName
                }
            }

            // Empty displayName entries are dropped even though the query excluded empty
            // DISPLAY_NAME, because displayName comes from PhoneContact, not the cursor.
            return contactsList.filter {it.displayName.isNotEmpty()}
        }
        return ArrayList()
    }
}
