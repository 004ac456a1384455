/*
 * Flattens a Location into a Parcel as city, country, coordinates and update time, and restores it
 * by reading in the same order. The country and coordinates go as nested Parcelables and the time
 * as a Serializable.
 */
package com.valrator.model.models;

import android.os.Parcel;

import org.joda.time.DateTime;

public class LocationParcelablePlease {

    public static void writeToParcel(Location myObject, Parcel dest, int flags) {
        dest.writeString(myObject.mCity);
        dest.writeParcelable(myObject.mCountry, flags);
        dest.writeParcelable(myObject.mCoordinates, flags);
        dest.writeSerializable(myObject.mUpdatedDateTime);
    }

    public static void readFromParcel(Location plan, Parcel in) {
        plan.mCity = in.readString();
        // Each nested Parcelable is read with its own class's loader so that its type can be
        // resolved.
        plan.mCountry = in.readParcelable(Country.class.getClassLoader());
        plan.mCoordinates = in.readParcelable(Location.Coordinates.class.getClassLoader());
        plan.mUpdatedDateTime = (DateTime) in.readSerializable();
    }
}
