/*
 * Writes and reads the four PlanShare fields in the same fixed order.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class PlanShareParcelablePlease {
  public static void writeToParcel(PlanShare object, Parcel dest, int flags) {
    dest.writeInt(object.planId);
    dest.writeString(object.shareMessage);
    dest.writeString(object.shareUrl);
    // The channel is included even though it is transient for Gson.
    dest.writeString(object.channel);
  }

  public static void readFromParcel(PlanShare object, Parcel source) {
    object.planId = source.readInt();
    object.shareMessage = source.readString();
    object.shareUrl = source.readString();
    object.channel = source.readString();
  }
}
