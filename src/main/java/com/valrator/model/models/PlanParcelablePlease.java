/*
 * Flattens every Plan field, including those inherited from BasePlan, into a Parcel and reads them
 * back in the same order. A Parcel carries no field names, so the two methods must list the fields
 * identically. A field added to Plan or BasePlan must go in at the same position in both, or every
 * value after it is read into the wrong field.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class PlanParcelablePlease {
  public static void writeToParcel(Plan object, Parcel dest, int flags) {
    dest.writeString(object.mPlanId);
    dest.writeString(object.mWhat);
    // The Joda DateTime fields and the enums are written as Serializable. The reader casts each
    // one back to its type, and a null is restored as null.
    dest.writeSerializable(object.mPlanDateTime);
    dest.writeSerializable(object.mPlanType);
    // The nested Parcelables carry their class names. The reader resolves the place through
    // Place's class loader and the creator through Contact's.
    dest.writeParcelable(object.mPlace, flags);
    dest.writeParcelable(object.creator, flags);
    // The lists are prefixed with a presence byte so that null and empty stay distinct. They are
    // read back into new ArrayLists.
    dest.writeByte((byte) ((object.mInvitedUserList != null) ? 1 : 0));
    if (object.mInvitedUserList != null) {
      dest.writeList(object.mInvitedUserList);
    }
    dest.writeSerializable(object.mUserInvitationStatus);
    dest.writeSerializable(object.mCompletionStatus);
    dest.writeString(object.mPictureUrl);
    // The boolean is written as a byte, 1 or 0. The counters after it are plain ints, each read
    // back in the same order.
    dest.writeByte((byte) (object.currentUserVoted ? 1 : 0));
    dest.writeInt(object.votesCount);
    dest.writeInt(object.commentsCount);
    dest.writeInt(object.numberOfUpdatesSinceViewed);
    dest.writeInt(object.datesCount);
    dest.writeInt(object.placesCount);
    dest.writeString(object.calendarEventId);
    dest.writeByte((byte) ((object.votersList != null) ? 1 : 0));
    if (object.votersList != null) {
      dest.writeList(object.votersList);
    }
    // These four timestamps are Serializable and may be null. Their order here must match the four
    // casts at the end of readFromParcel.
    dest.writeSerializable(object.lastUpdateDate);
    dest.writeSerializable(object.cancellationDate);
    dest.writeSerializable(object.creationDate);
    dest.writeSerializable(object.mutedTill);
  }

  public static void readFromParcel(Plan object, Parcel source) {
    object.mPlanId = source.readString();
    object.mWhat = source.readString();
    object.mPlanDateTime = (org.joda.time.DateTime) source.readSerializable();
    object.mPlanType = (com.valrator.model.models.BasePlan.PlanType) source.readSerializable();
    object.mPlace = source.readParcelable(Place.class.getClassLoader());
    object.creator = source.readParcelable(Contact.class.getClassLoader());
    boolean hasInvitedUserList;
    hasInvitedUserList = source.readByte() == 1;
    if (hasInvitedUserList) {
      java.util.ArrayList<UserInvitee> mInvitedUserList = new java.util.ArrayList<UserInvitee>();
      source.readList(mInvitedUserList, UserInvitee.class.getClassLoader());
      object.mInvitedUserList = mInvitedUserList;
    } else {
      object.mInvitedUserList = null;
    }
    // Assigns the field directly, so Plan.setUserInvitationStatus is not called. No
    // EventPlanStatusUpdated is posted, and the connected invitee's status is left as it was read.
    object.mUserInvitationStatus = (com.valrator.model.models.BasePlan.InvitationStatus) source.readSerializable();
    object.mCompletionStatus = (com.valrator.model.models.CompletionStatus) source.readSerializable();
    object.mPictureUrl = source.readString();
    object.currentUserVoted = source.readByte() == 1;
    object.votesCount = source.readInt();
    object.commentsCount = source.readInt();
    object.numberOfUpdatesSinceViewed = source.readInt();
    object.datesCount = source.readInt();
    object.placesCount = source.readInt();
    object.calendarEventId = source.readString();
    boolean hasVotersList;
    hasVotersList = source.readByte() == 1;
    if (hasVotersList) {
      // The voters are rebuilt as an ArrayList of Contact. Each element is resolved through
      // Contact's class loader.
      java.util.ArrayList<Contact> votersList = new java.util.ArrayList<Contact>();
      source.readList(votersList, Contact.class.getClassLoader());
      object.votersList = votersList;
    } else {
      object.votersList = null;
    }
    object.lastUpdateDate = (org.joda.time.DateTime) source.readSerializable();
    object.cancellationDate = (org.joda.time.DateTime) source.readSerializable();
    object.creationDate = (org.joda.time.DateTime) source.readSerializable();
    object.mutedTill = (org.joda.time.DateTime) source.readSerializable();
  }
}
