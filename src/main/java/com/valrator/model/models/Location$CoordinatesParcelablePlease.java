/*
 * Writes and reads a coordinate pair as two doubles, latitude then longitude; both methods must
 * keep that order or the values swap.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class Location$CoordinatesParcelablePlease {

    public static void writeToParcel(Location.Coordinates myObject, Parcel dest, int flags) {
        dest.writeDouble(myObject.mLat);
        dest.writeDouble(myObject.mLng);
    }

    public static void readFromParcel(Location.Coordinates plan, Parcel in) {
        plan.mLat = in.readDouble();
        plan.mLng = in.readDouble();
    }
}
