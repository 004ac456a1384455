/*
 * Gson fills PictureInfo's private fields from the JSON keys named in each SerializedName, and
 * PictureInfo is bound to BaseResponse's type parameter as this response's payload; toString lists
 * those fields for logging.
 */
package com.valrator.model.net.responses;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

public class ResponsePicture extends BaseResponse<ResponsePicture.PictureInfo> {


    public static class PictureInfo {

        /**
         * Gson leaves a field null when its key is missing from the JSON, so each getter here may
         * return null and callers must check it.
         */
        @SerializedName("picture_id")
        @Nullable
        private String mPictureId;

        @SerializedName("picture_name")
        @Nullable
        private String mPictureName;

        @SerializedName("picture_url")
        @Nullable
        private String mPictureUrl;

        @SerializedName("updated")
        @Nullable
        private DateTime mUpdatedDateTime;

        @Nullable
        public String getPictureId() {
            return mPictureId;
        }

        @Nullable
        public String getPictureName() {
            return mPictureName;
        }

        @Nullable
        public String getPictureUrl() {
            return mPictureUrl;
        }

        @Nullable
        public DateTime getUpdatedDateTime() {
            return mUpdatedDateTime;
        }

        @Override
        public String toString() {
            // Lists every field by reflection, so a field added later shows up here with no
            // change.
            return ReflectionToStringBuilder.toString(this);
        }
    }

}
