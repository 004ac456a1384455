/*
 * Derives display strings from an optional place: initials from its name, two address layouts and
 * a distance text. Every getter reads the place set in the constructor or through setPlace and
 * falls back to an empty string or null when none is set. The distance is computed by a new
 * LocationPresentation that uses the place's coordinates as its reference point.
 */
package com.valrator.app.presentationmodels

import com.valrator.model.models.Location
import com.valrator.model.models.Place

import org.apache.commons.lang3.StringUtils

class PlacePresentation(private var place: Place? = null) {
    /**
     * Splits the name on whitespace, so "Le Petit Cafe" yields "LC" and a one-word name such as
     * "bistro" yields "B".
     */
    val nameLettersId: String
        get() {
            if (place == null) {
                return ""
            }

            val names = StringUtils.split(place!!.name)
            if (names == null || names.isEmpty()) {
                return ""
            }

            return if (names.size >= 2) {
                (names.first().first().toString() + names.last().first()).uppercase()
            } else names.first().first().toString().uppercase()
        }

    /**
     * Joins only the non-blank parts, giving for example "Main St - 75001 Paris".
     */
    val addressText: String
        get() {
            if (place == null) {
                return ""
            }

            val builder = StringBuilder()
            if (!place!!.street.isNullOrBlank()) {
                builder.append(place!!.street).append(" - ")
            }

            if (!place!!.zipCode.isNullOrBlank()) {
                builder.append(place!!.zipCode).append(" ")
            }

            if (!place!!.city.isNullOrBlank()) {
                builder.append(place!!.city)
            }

            return builder.toString()
        }

    /**
     * Returns this so that calls can be chained.
     */
    fun setPlace(place: Place?): PlacePresentation {
        this.place = place
        return this
    }

    /**
     * The zip code is placed on a new line when the flag is set and after a space otherwise.
     */
    fun getAddressText(cariageReturn: Boolean): String {
        if (place == null) {
            return ""
        }

        val builder = StringBuilder()
        if (!place!!.street.isNullOrBlank()) {
            builder.append(String.format("%s%s", place!!.street, ", "))
        }

        if (!place!!.zipCode.isNullOrBlank()) {
            if (cariageReturn)
                builder.append("\n")
            else
                builder.append(" ")

            builder.append(place!!.zipCode)
        }


        if (!place!!.city.isNullOrBlank()) {
            builder.append(" ").append(place!!.city)
        }

        // Trimming strips a leading newline or space when the street is missing, so the text
        // starts with the zip code or city.
        return builder.toString().trim({ it <= ' ' })
    }

    /**
     * Returns null when no place is set.
     */
    fun getLocationDistanceFromText(coordinates: Location.Coordinates): String? {
        return if (place == null) {
            null
        } else LocationPresentation(place!!.coordinates).getLocationDistanceFromText(coordinates)
    }
}
