/*
 * Models one activity type as it arrives in JSON, using Gson field names, and as it moves between
 * Android components as a Parcelable. The two time fields stay as raw hour:minute strings. They
 * are converted to DateTime only when read, each pointing at the next upcoming occurrence of that
 * clock time. Parceling is delegated to ActivityTypeParcelablePlease, which reads and writes these
 * package-private fields directly.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

@ParcelablePlease
@SuppressWarnings({ "unused", "WeakerAccess" })
public class ActivityType implements Parcelable {

    // A null id is what isUserDefinedActivity tests for.
    @SerializedName("activity_type_id")
    Integer mActivityTypeId;

    @SuppressWarnings("NullableProblems")
    @SerializedName("name")
    String mName;

    @Nullable
    @SerializedName("place_id")
    String mPlaceId;

    // Kept as the raw string; getActivityTime converts it on every call.
    @SuppressWarnings("NullableProblems")
    @Nullable
    @SerializedName("time")
    String mTime;

    @SuppressWarnings("NullableProblems")
    @Nullable
    @SerializedName("relative_time")
    BasePlan.PlanType mRelativeTime;

    @SerializedName("order")
    @Nullable
    Integer mOrder;

    @Nullable
    @SerializedName("order_time")
    String mOrderTime;

    @SerializedName("share_location")
    boolean mShareLocation;

    @SerializedName("select_nearby")
    boolean mSelectNearby;

    public Integer getActivityTypeId() {
        return mActivityTypeId;
    }

    public boolean isUserDefinedActivity() {
        return mActivityTypeId == null;
    }

    public String getName() {
        return mName;
    }

    @Nullable
    public String getPlaceId() {
        return mPlaceId;
    }

    @Nullable
    public BasePlan.PlanType getRelativeTime() {
        return mRelativeTime;
    }

    // The result depends on the current clock, so the same mTime can give today on one call and
    // tomorrow on a later one.
    @Nullable
    public DateTime getActivityTime() {
        if (mTime == null) {
            return null;
        }

        return convertServerTime(mTime);
    }

    @Nullable
    public Integer getOrder() {
        return mOrder;
    }

    @Nullable
    public DateTime getOrderTime() {
        if (mOrderTime == null) {
            return null;
        }
        return convertServerTime(mOrderTime);
    }

    public boolean isShareLocation() {
        return mShareLocation;
    }

    public boolean isSelectNearby() {
        return mSelectNearby;
    }

    // Turns an "HH:mm" server time into the next upcoming occurrence of that time
    private DateTime convertServerTime(String time) {
        DateTime now = DateTime.now();

        // Only the first two parts are parsed, as hour and minute. A string without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] timeString = time.split(":");

        DateTime serverTime = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(),
                                           Integer.parseInt(timeString[0]),
                                           Integer.parseInt(timeString[1]));


        // Example at 20:00: "18:30" gives today 18:30, which is already past, so it becomes
        // tomorrow 18:30, while "21:15" stays today. A time exactly equal to now is not before
        // now, so it stays today.
        if (serverTime.isBeforeNow()) {
            serverTime = serverTime.plusDays(1);
        }

        return serverTime;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ActivityTypeParcelablePlease.writeToParcel(this, dest, flags);
    }

    // Builds an empty instance and lets ActivityTypeParcelablePlease fill it, so the field order
    // is fixed there.
    public static final Creator<ActivityType> CREATOR = new Creator<ActivityType>() {
        public ActivityType createFromParcel(Parcel source) {
            ActivityType target = new ActivityType();
            ActivityTypeParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public ActivityType[] newArray(int size) {
            return new ActivityType[size];
        }
    };
}
