/*
 * Writes ActivityType fields to a Parcel and reads them back, in one fixed order that both methods
 * must keep identical, because the Parcel stores no field names.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class ActivityTypeParcelablePlease {

    public static void writeToParcel(ActivityType object, Parcel dest, int flags) {
        // A nullable Integer is written as a presence byte, followed by the int only when present,
        // so null survives the round trip.
        dest.writeByte(object.mActivityTypeId != null ? (byte) 1 : (byte) 0);
        if (object.mActivityTypeId != null) {
            dest.writeInt(object.mActivityTypeId);
        }

        dest.writeString(object.mName);
        dest.writeString(object.mTime);
        // The enum goes through Java serialization, so a null value is read back as null.
        dest.writeSerializable(object.mRelativeTime);
        dest.writeString(object.mPlaceId);
        dest.writeByte(object.mOrder == null ? (byte) 0 : (byte) 1);

        if (object.mOrder != null) {
            dest.writeInt(object.mOrder);
        }

        dest.writeString(object.mOrderTime);
        dest.writeByte((byte) (object.mShareLocation ? 1 : 0));
        dest.writeByte((byte) (object.mSelectNearby ? 1 : 0));
    }

    /**
     * Reads in exactly the write order: id, name, time, relative time, place id, order, order
     * time, then the two flags.
     */
    public static void readFromParcel(ActivityType object, Parcel source) {
        boolean hasId = source.readByte() == 1;
        if (hasId) {
            object.mActivityTypeId = source.readInt();
        } else {
            object.mActivityTypeId = null;
        }

        object.mName = source.readString();
        object.mTime = source.readString();
        object.mRelativeTime = (BasePlan.PlanType) source.readSerializable();
        object.mPlaceId = source.readString();

        boolean hasOrder = source.readByte() == 1;
        if (hasOrder) {
            object.mOrder = source.readInt();
        } else {
            object.mOrder = null;
        }

        object.mOrderTime = source.readString();
        // Each boolean was written as one byte; only 1 reads back as true.
        object.mShareLocation = source.readByte() == 1;
        object.mSelectNearby = source.readByte() == 1;
    }
}
