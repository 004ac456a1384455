/*
 * Parcels a Vote as user id, username, first and last name, contact status and picture URL, and
 * reads them back in the same order. Both ints are written directly with writeInt, so unlike the
 * Integer fields elsewhere they carry no null flag.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class VoteParcelablePlease {

    public static void writeToParcel(Vote instance, Parcel dest, int flags) {
        dest.writeInt(instance.userId);
        dest.writeString(instance.username);
        dest.writeString(instance.firstName);
        dest.writeString(instance.lastName);
        dest.writeInt(instance.contactStatus);
        dest.writeString(instance.pictureUrl);
    }

    @SuppressWarnings("NumberEquality")
    public static void readFromParcel(Vote target, Parcel in) {
        target.userId = in.readInt();
        target.username = in.readString();
        target.firstName = in.readString();
        target.lastName = in.readString();
        target.contactStatus = in.readInt();
        target.pictureUrl = in.readString();
    }

}
