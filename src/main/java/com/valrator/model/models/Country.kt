/*
 * Models a country as a nullable code and name, read from JSON keys country_id and name, and
 * passable as Parcelable or Serializable.
 */
package com.valrator.model.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellevex.toolkit.generators.RandomUtil
import java.io.Serializable
import java.util.Locale
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Country(
        @SerializedName("country_id")
        var countryIso: String? = null,
        @SerializedName("name")
        var countryName: String? = null
) : Parcelable, Serializable {

    companion object {
        /**
         * Draws the code from Locale's ISO country codes, so it is a real one; the 13-character
         * name is random.
         */
        fun stub() = Country(
                RandomUtil.randomObject(*Locale.getISOCountries()),
                RandomUtil.randomString(13)
        )
    }

}
