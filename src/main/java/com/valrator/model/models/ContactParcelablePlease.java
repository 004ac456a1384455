/*
 * Writes a Contact's fields to a Parcel and reads them back in exactly the same order. Each of the
 * two nullable Integer ids gets a presence byte, followed by an int only when the id is present,
 * because a plain int cannot carry null. Strings, the nested Location and the DateTime use
 * Parcel's own null handling.
 */
package com.valrator.model.models;

import android.os.Parcel;

import org.joda.time.DateTime;

public class ContactParcelablePlease {

    public static void writeToParcel(Contact myObject, Parcel dest, int flags) {
        dest.writeString(myObject.firstName);
        dest.writeString(myObject.lastName);

        boolean hasContactId = myObject.contactId != null;
        // presence flag: 1 if the value follows, 0 if it is null
        dest.writeByte((byte) (hasContactId ? 1 : 0));
        if (hasContactId) {
            dest.writeInt(myObject.contactId);
        }

        boolean hasUserId = myObject.userId != null;
        dest.writeByte((byte) (hasUserId ? 1 : 0));
        if (hasUserId) {
            dest.writeInt(myObject.userId);
        }

        dest.writeString(myObject.username);
        dest.writeString(myObject.pictureUrl);
        dest.writeParcelable(myObject.location, flags);
        dest.writeSerializable(myObject.lastAccess);
    }

    public static void readFromParcel(Contact plan, Parcel in) {
        plan.firstName = in.readString();
        plan.lastName = in.readString();

        // Each flag must be read before its int, mirroring the write. A 0 flag means no int was
        // written, so none is read and the id is set to null.
        boolean hasContactId = in.readByte() == 1;
        if (hasContactId) {
            plan.contactId = in.readInt();
        } else {

            plan.contactId = null;
        }

        boolean hasUserId = in.readByte() == 1;
        if (hasUserId) {
            plan.userId = in.readInt();
        } else {

            plan.userId = null;
        }
        plan.username = in.readString();
        plan.pictureUrl = in.readString();
        plan.location = in.readParcelable(Location.class.getClassLoader());
        plan.lastAccess = (DateTime) in.readSerializable();
    }
}
