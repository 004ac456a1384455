/*
 * Wraps one SMSQuota that Gson reads from the JSON key "sms", and makes it Parcelable so it can be
 * passed between Android components. Parceling is handed to QuotaParcelablePlease, and CREATOR
 * builds an empty Quota and then fills its field from the parcel in the order the helper wrote it.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@ParcelablePlease
public class Quota implements Parcelable {
    @SerializedName("sms")
    SMSQuota mSMSQuota;

    public SMSQuota getSMSQuota() {
        return mSMSQuota;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuotaParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * Android finds this field by the exact name CREATOR when unparceling, and createFromParcel
     * must read in the same order writeToParcel wrote.
     */
    public static final Parcelable.Creator<Quota> CREATOR = new Parcelable.Creator<Quota>() {
        public Quota createFromParcel(Parcel source) {
            Quota target = new Quota();
            QuotaParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Quota[] newArray(int size) {
            return new Quota[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
