/*
 * Writes a Category's id, name and picture URL to a Parcel and reads them back in the same order;
 * both methods must keep that order in step.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class CategoryParcelablePlease {

    public static void writeToParcel(Category myObject, Parcel dest, int flags) {
        dest.writeInt(myObject.mCategoryId);
        dest.writeString(myObject.mName);
        dest.writeString(myObject.mPictureUrl);
    }

    public static void readFromParcel(Category plan, Parcel in) {
        plan.mCategoryId = in.readInt();
        plan.mName = in.readString();
        plan.mPictureUrl = in.readString();

    }
}
