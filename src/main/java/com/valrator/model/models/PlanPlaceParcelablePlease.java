/*
 * Writes and reads the PlanPlace fields in one fixed order that both methods must share.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class PlanPlaceParcelablePlease {
  public static void writeToParcel(PlanPlace object, Parcel dest, int flags) {
    dest.writeInt(object.planPlaceId);
    // Both nested objects are written with their class names and may be null.
    dest.writeParcelable(object.place, flags);
    dest.writeParcelable(object.user, flags);
    dest.writeInt(object.numberOfVotes);
    dest.writeByte((byte) (object.voted ? 1 : 0));
    // The presence byte is written before the list so that a null list reads back as null.
    // Otherwise the list is rebuilt as a new ArrayList.
    dest.writeByte((byte) ((object.votes != null) ? 1 : 0));
    if (object.votes != null) {
      dest.writeList(object.votes);
    }
  }

  public static void readFromParcel(PlanPlace object, Parcel source) {
    object.planPlaceId = source.readInt();
    object.place = source.readParcelable(Place.class.getClassLoader());
    object.user = source.readParcelable(Contact.class.getClassLoader());
    object.numberOfVotes = source.readInt();
    object.voted = source.readByte() == 1;
    boolean hasVotes;
    hasVotes = source.readByte() == 1;
    if (hasVotes) {
      java.util.ArrayList<Vote> votes = new java.util.ArrayList<Vote>();
      source.readList(votes, Vote.class.getClassLoader());
      object.votes = votes;
    } else {
      object.votes = null;
    }
  }
}
