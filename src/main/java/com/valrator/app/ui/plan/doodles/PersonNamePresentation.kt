/*
 * Builds display strings from an optional first and last name: the full name, the first name with
 * the last initial, and uppercase initials. Null parts are skipped, and the space is added only
 * when both parts are present.
 */
package com.valrator.app.ui.plan.doodles

import org.apache.commons.lang3.StringUtils

class PersonNamePresentation(
        private val firstName: String?,
        private val lastName: String?) {

    val displayName: String
        get() {

            val sb = StringBuilder()

            if (firstName != null) {
                sb.append(firstName)
            }

            if (firstName != null && lastName != null) {
                sb.append(" ")
            }

            if (lastName != null) {
                sb.append(lastName)
            }

            return sb.toString()
        }

    val shortDisplayName: String
        get() {

            val sb = StringBuilder()

            if (firstName != null) {
                sb.append(firstName)
            }

            if (firstName != null && lastName != null) {
                sb.append(" ")
            }

            if (lastName != null) {
                // StringUtils.substring also accepts an empty last name, which yields just ".";
                // for example, Ann and Lee give "Ann L.".
                sb.append(StringUtils.substring(lastName, 0, 1))
                sb.append(".")
            }

            return sb.toString()
        }

    val initials: String
        get() {
            // substring and upperCase return null for a null name, so the isEmpty checks below
            // skip a missing part; for example, null and "smith" give "S".
            val firstInitial = StringUtils.upperCase(StringUtils.substring(firstName, 0, 1))
            val lastInitial = StringUtils.upperCase(StringUtils.substring(lastName, 0, 1))

            val sb = StringBuilder()

            if (!StringUtils.isEmpty(firstInitial)) {
                sb.append(firstInitial)
            }

            if (!StringUtils.isEmpty(lastInitial)) {
                sb.append(lastInitial)
            }

            return sb.toString()
        }
}
