/*
 * Copies a RequestNewPlan's six fields to and from an Android Parcel in one fixed order, the same
 * order used for the Builder.
 */
package com.valrator.model.net.requests;

import android.os.Parcel;

import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Location;

public class RequestNewPlanParcelablePlease {
    public static void writeToParcel(RequestNewPlan object, Parcel dest, int flags) {
        dest.writeString(object.mWhat);
        dest.writeSerializable(object.mPlanDateTime);
        dest.writeString(object.mPlaceId);
        dest.writeSerializable(object.mInviteesIdContactList);
        dest.writeParcelable(object.mUserLocation, flags);
        dest.writeSerializable(object.mPlanType);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. The casts assume the Parcel came from
     * that method; any other order would mix up the values or fail.
     */
    public static void readFromParcel(RequestNewPlan object, Parcel source) {
        object.mWhat = source.readString();
        object.mPlanDateTime = (org.joda.time.DateTime) source.readSerializable();
        object.mPlaceId = source.readString();
        object.mInviteesIdContactList = (java.util.ArrayList<java.lang.Integer>) source.readSerializable();
        object.mUserLocation = source.readParcelable(Location.class.getClassLoader());
        object.mPlanType = (BasePlan.PlanType) source.readSerializable();
    }
}
