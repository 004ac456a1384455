/*
 * Writes and reads the single nested SMSQuota of a Quota; writeParcelable records the class with
 * the content, so readParcelable can rebuild it or return null.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class QuotaParcelablePlease {

    public static void writeToParcel(Quota instance, Parcel dest, int flags) {
        dest.writeParcelable(instance.mSMSQuota, flags);
    }

    @SuppressWarnings("NumberEquality")
    public static void readFromParcel(Quota target, Parcel in) {
        target.mSMSQuota = in.readParcelable(SMSQuota.class.getClassLoader());
    }

}
