/*
 * Gson reads the "available" key into Availability, which is bound to BaseResponse's type
 * parameter.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseUsernameAvailability extends BaseResponse<ResponseUsernameAvailability.Availability> {

    public static class Availability {

        /**
         * A primitive, so a missing "available" key reads as false rather than null, the same as a
         * real false.
         */
        @SerializedName("available")
        private boolean mIsAvailable;

        public boolean isAvailable() {
            return mIsAvailable;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }
}
