/*
 * Turns a phone number string into E.164 form with a leading plus, using libphonenumber. The
 * number is first parsed without a region, which succeeds only when it already carries a "+"
 * country code. It is then parsed again with the user's ISO 3166 country from LocaleManager, and
 * if both attempts fail the input is returned unchanged.
 */
package com.valrator.businessmodel.contacts

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.valrator.businessmodel.managers.LocaleManager
import timber.log.Timber

object TelephonyUtil {

    /**
     * Turns NumberParseException into null so that the caller can chain parse attempts.
     */
    private fun secureParse(phoneNumber: String, defaultRegion: String?): Phonenumber.PhoneNumber? {
        var phoneNo: Phonenumber.PhoneNumber? = null
        try {
            val instance = PhoneNumberUtil.getInstance()
            phoneNo = instance.parse(phoneNumber, defaultRegion)
        } catch (e: NumberParseException) {
            // unparseable numbers yield null
        }

        return phoneNo
    }

    @JvmStatic
    fun getInternationalPhoneNoString(localeManager: LocaleManager, phoneNo: String): String {
        val defaultRegion = localeManager.userCountryIdIso3166
        // Because run is inline, the "return phoneNo" inside it exits the whole function and skips
        // withLeadingPlus, so unparsed input comes back untrimmed. For example, "030 1234567" with
        // region DE fails the first parse and becomes +49301234567 on the second.
        val e164FormattedString = run {
            var phoneNumber = secureParse(phoneNo, null)
            if (phoneNumber == null) {
                phoneNumber = secureParse(phoneNo, defaultRegion)
            }
            if (phoneNumber == null) {
                Timber.e("Cannot parse phone number: %s with locale %s", phoneNo, defaultRegion)
                return phoneNo
            }
            val phoneUtil = PhoneNumberUtil.getInstance()
            phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
        }

        return withLeadingPlus(e164FormattedString)
    }

    /**
     * Strips leading and trailing control characters and spaces, then prefixes "+" unless the
     * string is empty or already starts with one. E.164 output already begins with "+", so in
     * practice this step only trims.
     */
    private fun withLeadingPlus(inputPhoneNo: String): String {
        val trimmedPhoneNo = inputPhoneNo.trim { it <= ' ' }
        return if (trimmedPhoneNo.isEmpty() || trimmedPhoneNo.startsWith("+"))
            trimmedPhoneNo else "+$trimmedPhoneNo"
    }
}
