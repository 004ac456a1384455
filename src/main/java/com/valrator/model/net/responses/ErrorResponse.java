/*
 * Error reply read by Gson. The "meta" object becomes an Error holding an optional code and
 * message plus a list of per-field ErrorInfo entries. Any value missing from the JSON is null, and
 * hasError decides whether the parsed body actually reports a failure.
 */
package com.valrator.model.net.responses;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.sellevex.toolkit.utils.ListUtils;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ErrorResponse {

    @SerializedName("meta")
    private Error mError;

    public Error getError() {
        return mError;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    public static class Error {

        @SerializedName("code")
        @Nullable
        private Integer mCode;

        @SerializedName("message")
        @Nullable
        private String mMessage;

        @SerializedName("errors")
        @Nullable
        private List<ErrorInfo> mErrorInfoList;

        @Nullable
        public Integer getCode() {
            return mCode;
        }

        @Nullable
        public String getMessage() {
            return mMessage;
        }

        @Nullable
        public List<ErrorInfo> getErrorInfoList() {
            return mErrorInfoList;
        }

        /**
         * True when ListUtils.isEmpty reports the error list as not empty, or when a code is
         * present. The message is never checked, so a body with code 401 and an empty errors list
         * gives true, while one carrying only a message and an empty list gives false.
         */
        public boolean hasError() {
            return !ListUtils.isEmpty(mErrorInfoList) || mCode != null;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }

        /**
         * One entry of the "errors" list, naming the field it concerns along with its own code and
         * message.
         */
        public static class ErrorInfo {

            @SerializedName("code")
            @Nullable
            private Integer mCode;

            @SerializedName("message")
            @Nullable
            private String mMessage;

            @SerializedName("field")
            @Nullable
            private String mField;

            @Nullable
            public Integer getCode() {
                return mCode;
            }

            @Nullable
            public String getField() {
                return mField;
            }

            @Nullable
            public String getMessage() {
                return mMessage;
            }

            @Override
            public String toString() {
                return ReflectionToStringBuilder.toString(this);
            }
        }
    }
}
