/*
 * Writes and reads the PlanDate fields in one fixed order. Any field added to PlanDate must go in
 * at the same position in both methods.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class PlanDateParcelablePlease {
  public static void writeToParcel(PlanDate object,
                            Parcel dest,
                            int flags) {
    dest.writeInt(object.planDateId);
    dest.writeSerializable(object.planDate);
    dest.writeParcelable(object.user, flags);
    dest.writeInt(object.numberOfVotes);
    // The boolean travels as a byte. The reader maps 1 to true and any other value to false.
    dest.writeByte((byte) (object.voted ? 1 : 0));
    // This presence byte is what lets a null list come back as null instead of empty.
    dest.writeByte((byte) ((object.votes != null) ? 1 : 0));
    if (object.votes != null) {
      dest.writeList(object.votes);
    }
  }

  public static void readFromParcel(PlanDate object,
                             Parcel source) {
    object.planDateId = source.readInt();
    object.planDate = (org.joda.time.DateTime) source.readSerializable();
    object.user = source.readParcelable(Contact.class.getClassLoader());
    object.numberOfVotes = source.readInt();
    object.voted = source.readByte() == 1;
    boolean hasVotes;
    hasVotes = source.readByte() == 1;
    if (hasVotes) {
      // The list is always rebuilt as a new ArrayList, whatever List type was written, with Vote's
      // class loader used to resolve each element.
      java.util.ArrayList<Vote> votes = new java.util.ArrayList<Vote>();
      source.readList(votes, Vote.class.getClassLoader());
      object.votes = votes;
    } else {
      object.votes = null;
    }
  }
}
