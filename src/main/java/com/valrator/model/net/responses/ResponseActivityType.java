/*
 * Reply whose "data" array is read as a list of ActivityType. The nested Activity class describes
 * a single activity entry with its own JSON keys, but it is not the declared element type of that
 * list.
 */
package com.valrator.model.net.responses;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.ActivityType;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseActivityType extends BaseResponse<List<ActivityType>> {

    public static class Activity {

        @SerializedName("activity_type_id")
        private int mActivityTypeId;

        @SerializedName("name")
        private String mName;

        /**
         * place_id and order are boxed Integers, so a missing or null value stays null instead of
         * becoming 0.
         */
        @SerializedName("place_id")
        Integer mPlaceId;

        @SerializedName("order")
        Integer mOrder;

        @SerializedName("order_time")
        String mOrderTime;

        /**
         * These booleans become false when their keys are missing, and the optional time strings
         * stay null.
         */
        @SerializedName("share_location")
        boolean mShareLocation;

        @SerializedName("select_nearby")
        boolean mSelectNearby;

        @SerializedName("time")
        @Nullable
        String mTime;

        @Nullable
        @SerializedName("relative_time")
        String mRelativeTime;

        public int getActivityTypeId() {
            return mActivityTypeId;
        }

        public String getName() {
            return mName;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }
}
