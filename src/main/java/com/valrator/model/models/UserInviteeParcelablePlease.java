/*
 * Writes a UserInvitee into a Parcel, inherited Contact fields first, and reads it back in exactly
 * the same order; any change to one method's sequence must be mirrored in the other.
 */
package com.valrator.model.models;

import android.os.Parcel;

import org.joda.time.DateTime;

public class UserInviteeParcelablePlease {

    public static void writeToParcel(UserInvitee instance, Parcel dest, int flags) {
        dest.writeString(instance.firstName);
        dest.writeString(instance.lastName);
        // Nullable Integer ids get a presence byte before the int: contactId 42 writes 1 then 42,
        // while a null writes only 0.
        dest.writeByte((byte) (instance.contactId != null ? 1 : 0));
        if (instance.contactId != null) {
            dest.writeInt(instance.contactId);
        }
        dest.writeByte((byte) (instance.userId != null ? 1 : 0));
        if (instance.userId != null) {
            dest.writeInt(instance.userId);
        }
        dest.writeString(instance.username);
        dest.writeString(instance.pictureUrl);
        dest.writeParcelable(instance.location, flags);
        // The timestamps and the invitation status go through Java serialization, which also
        // writes and restores null values.
        dest.writeSerializable(instance.lastAccess);
        dest.writeSerializable(instance.invitationStatus);
        dest.writeSerializable(instance.deliveredAt);
    }

    @SuppressWarnings("NumberEquality")
    public static void readFromParcel(UserInvitee target, Parcel in) {
        target.firstName = in.readString();
        target.lastName = in.readString();
        boolean contactIdNotNull;
        contactIdNotNull = in.readByte() == 1;
        if (contactIdNotNull) {
            target.contactId = in.readInt();
        } else {
            target.contactId = null;
        }
        boolean userIdNotNull;
        userIdNotNull = in.readByte() == 1;
        if (userIdNotNull) {
            target.userId = in.readInt();
        } else {
            target.userId = null;
        }
        target.username = in.readString();
        target.pictureUrl = in.readString();
        // Location's own class loader is passed so readParcelable can find that class when
        // unparceling.
        target.location = in.readParcelable(Location.class.getClassLoader());
        target.lastAccess = (DateTime) in.readSerializable();
        target.invitationStatus = (BasePlan.InvitationStatus) in.readSerializable();
        target.deliveredAt = (DateTime) in.readSerializable();
    }

}
