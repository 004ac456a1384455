/*
 * Serializes an SMSQuota field by field into a Parcel and back; readFromParcel must consume values
 * in exactly the order writeToParcel emits them, or every later field is misread.
 */
package com.valrator.model.models;

import android.os.Parcel;

public class SMSQuotaParcelablePlease {

    public static void writeToParcel(SMSQuota instance, Parcel dest, int flags) {
        dest.writeString(instance.mPeriod);
        // Parcel has no nullable int, so each Integer gets a flag byte first: mQuota = 5 writes
        // byte 1 then int 5, while null writes only byte 0 and no int.
        dest.writeByte((byte) (instance.mQuota != null ? 1 : 0));
        if (instance.mQuota != null) {
            dest.writeInt(instance.mQuota);
        }
        dest.writeByte((byte) (instance.mSent != null ? 1 : 0));
        if (instance.mSent != null) {
            dest.writeInt(instance.mSent);
        }
        dest.writeByte((byte) (instance.mRemaining != null ? 1 : 0));
        if (instance.mRemaining != null) {
            dest.writeInt(instance.mRemaining);
        }
        dest.writeString(instance.mMessage);
    }

    @SuppressWarnings("NumberEquality")
    public static void readFromParcel(SMSQuota target, Parcel in) {
        target.mPeriod = in.readString();
        boolean mQuotaNotNull;
        // Any flag byte other than 1 reads as null and skips the int, which mirrors the write
        // side.
        mQuotaNotNull = in.readByte() == 1;
        if (mQuotaNotNull) {
            target.mQuota = in.readInt();
        } else {
            target.mQuota = null;
        }
        boolean mSentNotNull;
        mSentNotNull = in.readByte() == 1;
        if (mSentNotNull) {
            target.mSent = in.readInt();
        } else {
            target.mSent = null;
        }
        boolean mRemainingNotNull;
        mRemainingNotNull = in.readByte() == 1;
        if (mRemainingNotNull) {
            target.mRemaining = in.readInt();
        } else {
            target.mRemaining = null;
        }
        target.mMessage = in.readString();
    }

}
