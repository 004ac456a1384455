/*
 * Holds one map marker, built from a contact (as a person) or from a place, and carries it between
 * components through an Android Parcel. The Parcel constructor reads the fields in exactly the
 * order that writeToParcel writes them, and CREATOR joins the two.
 */
package com.valrator.app.gui.views.layouts.map

import android.os.Parcel
import android.os.Parcelable
import com.valrator.app.presentationmodels.PlacePresentation
import com.valrator.model.models.Contact
import com.valrator.model.models.Location
import com.valrator.model.models.Place

data class MapObject(
        val objectId: String,
        val name: String,
        val type: MapObjectType,
        val initials: String,
        val pictureUrl: String?,
        var location: Location?
) : Parcelable {

    constructor(contact: Contact) : this(
            contact.userId?.toString() ?: "",
            contact.getDisplayName(),
            MapObjectType.PERSON,
            contact.getInitials(),
            contact.pictureUrl,
            contact.location
    )

    /**
     * When placeId is null, the whole concatenation after the elvis becomes the id, in the form
     * name:lat,lng. Any null part appears in it as the text null.
     */
    constructor(place: Place) : this(
            place.placeId ?: place.name + ":" + place.coordinates?.lat + "," + place.coordinates?.lng,
            place.name ?: "",
            MapObjectType.PLACE,
            PlacePresentation(place).nameLettersId,
            place.pictureUrl,
            Location(place.coordinates)
    )

    /**
     * Reads must follow writeToParcel's order. Only pictureUrl is read as nullable, so a null in
     * any of the other three strings throws here.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            MapObjectType.values()[source.readInt()],
            source.readString()!!,
            source.readString(),
            source.readParcelable<Location>(Location::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(objectId)
        writeString(name)
        // The type is stored by its ordinal, so reordering MapObjectType changes how parcels that
        // were already written are read back.
        writeInt(type.ordinal)
        writeString(initials)
        writeString(pictureUrl)
        writeParcelable(location, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapObject> = object : Parcelable.Creator<MapObject> {
            override fun createFromParcel(source: Parcel): MapObject = MapObject(source)
            override fun newArray(size: Int): Array<MapObject?> = arrayOfNulls(size)
        }
    }
}
