/*
 * Models a place read from JSON, holding address fields, a nested Country, coordinates, a privacy
 * flag, a picture URL, a data source and a list of categories. Every field has a default, so
 * callers can leave any of them out, and categoryList starts empty rather than null. A Place can
 * be passed between Android components as a Parcelable, and the companion stub builds one filled
 * with random sample values.
 */
package com.valrator.model.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.models.stubs.CategoryStub
import com.valrator.model.models.stubs.LocationStub
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Place(
        @SerializedName("place_id")
        var placeId: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("category_name")
        var categoryName: String? = null,
        @SerializedName("street")
        var street: String? = null,
        @SerializedName("city")
        var city: String? = null,
        @SerializedName("zipcode")
        var zipCode: String? = null,
        @SerializedName("country_id")
        var country: Country? = null,
        @SerializedName("location")
        var coordinates: Location.Coordinates? = null,
        @SerializedName("private")
        var isPrivate: Boolean = false,
        @SerializedName("picture_url")
        var pictureUrl: String? = null,
        @SerializedName("source")
        var source: String? = null,
        @SerializedName("source_id")
        var sourceId: String? = null,
        @SerializedName("categories")
        var categoryList: ArrayList<Category> = arrayListOf()
) : Parcelable {

    /**
     * FOURSQUARE is written to JSON as foursquare; source itself is a plain String, so the stub
     * stores the lowercased name to get the same text.
     */
    enum class Source {
        @SerializedName("foursquare")
        FOURSQUARE
    }

    companion object {
        /**
         * Arguments are positional and must follow the constructor's field order; the category
         * count comes from RandomUtil.randomInt(0, 2), and each entry is a fresh CategoryStub.
         */
        fun stub() = Place(
                RandomUtil.randomAlphaNumericString(12),
                RandomUtil.randomObject("Delhaize", "Cinquantenaire", "Bourse", "Palais Royale"),
                RandomUtil.randomAlphaNumericString(),
                "Rue de l'Exemple 1, 0000 Exempleville",
                RandomUtil.randomObject("Bruxelles", "Paris"),
                RandomUtil.randomString(30),
                Country.stub(),
                LocationStub.CoordinatesStub(),
                RandomUtil.randomBoolean(),
                "http://i.ytimg.com/vi/ZMzCTLYtt-Q/maxresdefault.jpg",
                Source.FOURSQUARE.name.lowercase(),
                RandomUtil.randomIntString(),
                arrayListOf(*Array<Category>(RandomUtil.randomInt(0, 2)) { CategoryStub() })
        )
    }

}
