/*
 * Flattens a PhoneContact into a Parcel and rebuilds it. Both methods must handle the same fields
 * in the same order, because a Parcel stores values only by position.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class PhoneContactParcelablePlease {
  public static void writeToParcel(PhoneContact object, Parcel dest, int flags) {
    dest.writeString(object.firstName);
    dest.writeString(object.lastName);
    // A nullable Integer is written as a presence byte, followed by the int only when it is
    // present. This lets null survive the round trip, which writeInt alone cannot carry. The
    // reader treats only 1 as present.
    dest.writeByte((byte) ((object.contactId != null) ? 1 : 0));
    if (object.contactId != null) {
      dest.writeInt(object.contactId);
    }
    dest.writeByte((byte) ((object.userId != null) ? 1 : 0));
    if (object.userId != null) {
      dest.writeInt(object.userId);
    }
    dest.writeString(object.username);
    dest.writeString(object.pictureUrl);
    // Writes the Parcelable together with its class name. The reader resolves that name through
    // Location's class loader.
    dest.writeParcelable(object.location, flags);
    // Goes in as a Serializable, which may be null, and is cast back to Joda DateTime on read.
    dest.writeSerializable(object.lastAccess);
    dest.writeString(object.phoneNumber);
    dest.writeString(object.email);
    dest.writeString(object.phoneOriginal);
    dest.writeSerializable(object.contactStatus);
  }

  public static void readFromParcel(PhoneContact object, Parcel source) {
    object.firstName = source.readString();
    object.lastName = source.readString();
    boolean hasContactId;
    hasContactId = source.readByte() == 1;
    if (hasContactId) {
      object.contactId = source.readInt();
    } else {
      object.contactId = null;
    }
    boolean hasUserId;
    hasUserId = source.readByte() == 1;
    if (hasUserId) {
      object.userId = source.readInt();
    } else {
      object.userId = null;
    }
    object.username = source.readString();
    object.pictureUrl = source.readString();
    object.location = source.readParcelable(Location.class.getClassLoader());
    object.lastAccess = (org.joda.time.DateTime) source.readSerializable();
    object.phoneNumber = source.readString();
    object.email = source.readString();
    object.phoneOriginal = source.readString();
    object.contactStatus = (com.valrator.model.models.ContactStatus) source.readSerializable();
  }
}
