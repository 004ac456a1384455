/*
 * Gson maps the "status_text" and "updated" keys onto Status, which is bound to BaseResponse's
 * type parameter; its getters return those values and toString prints every field by reflection.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

public class ResponseStatus extends BaseResponse<ResponseStatus.Status> {


    public static class Status {

        /**
         * These fields carry no Nullable mark, yet Gson still leaves them null when a key is
         * absent.
         */
        @SerializedName("status_text")
        private String mStatusText;

        @SerializedName("updated")
        private DateTime mUpdatedDateTime;

        public String getStatusText() {
            return mStatusText;
        }

        public DateTime getUpdatedDateTime() {
            return mUpdatedDateTime;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }
}
