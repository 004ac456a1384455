/*
 * Copies a RequestNewPlan.Builder's six fields to and from an Android Parcel in one fixed order. A
 * Parcel stores no field names, so readFromParcel must take values back in exactly the order
 * writeToParcel wrote them.
 */
package com.valrator.model.net.requests;

import android.os.Parcel;

import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Location;

public class RequestNewPlan$BuilderParcelablePlease {
    public static void writeToParcel(RequestNewPlan.Builder object, Parcel dest, int flags) {
        dest.writeString(object.mWhat);
        dest.writeSerializable(object.mPlanDateTime);
        dest.writeString(object.mPlaceId);
        dest.writeSerializable(object.mInviteesContactIdList);
        // The Location is written in its own Parcelable form with the caller's flags, and reading
        // it back needs Location's class loader.
        dest.writeParcelable(object.mUserLocation, flags);
        dest.writeSerializable(object.mPlanType);
    }

    public static void readFromParcel(RequestNewPlan.Builder object, Parcel source) {
        object.mWhat = source.readString();
        object.mPlanDateTime = (org.joda.time.DateTime) source.readSerializable();
        object.mPlaceId = source.readString();
        object.mInviteesContactIdList = (java.util.ArrayList<java.lang.Integer>) source.readSerializable();
        object.mUserLocation = source.readParcelable(Location.class.getClassLoader());
        object.mPlanType = (BasePlan.PlanType) source.readSerializable();
    }
}
