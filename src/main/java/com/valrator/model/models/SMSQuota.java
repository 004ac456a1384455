/*
 * Holds one SMS quota record from JSON: a period string, three nullable counts (quota, sent,
 * remaining) and an optional message. Gson fills the package-private fields by their serialized
 * keys, and SMSQuotaParcelablePlease copies them into and out of a Parcel in a fixed order that
 * CREATOR relies on.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@ParcelablePlease
public class SMSQuota implements Parcelable {
    @SerializedName("period")
    String mPeriod;
    @SerializedName("quota")
    Integer mQuota;
    @SerializedName("sent")
    Integer mSent;
    @SerializedName("remaining")
    Integer mRemaining;
    @SerializedName("message")
    @Nullable
    String mMessage;

    public String getPeriod() {
        return mPeriod;
    }

    public Integer getQuota() {
        return mQuota;
    }

    public Integer getSent() {
        return mSent;
    }

    public Integer getRemaining() {
        return mRemaining;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SMSQuotaParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * Builds a blank SMSQuota and lets the helper fill every field from the parcel.
     */
    public static final Parcelable.Creator<SMSQuota> CREATOR = new Parcelable.Creator<SMSQuota>() {
        public SMSQuota createFromParcel(Parcel source) {
            SMSQuota target = new SMSQuota();
            SMSQuotaParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public SMSQuota[] newArray(int size) {
            return new SMSQuota[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
