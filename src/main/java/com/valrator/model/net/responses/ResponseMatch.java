/*
 * Reply to a match request: "data" holds a list of Match entries. Each entry names the source it
 * checked by type and identifier and, when present, a user id and a contact status. The source
 * type reuses the RequestMatch.Type enum, so the reply's "type" values are read with the same
 * names the request uses. The setters allow a Match to be filled by hand as well as by Gson.
 */
package com.valrator.model.net.responses;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.FriendStatus;
import com.valrator.model.net.requests.RequestMatch;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseMatch extends BaseResponse<List<ResponseMatch.Match>> {
    public static class Match {

        @SerializedName("type")
        private RequestMatch.Type mSourceType;

        @SerializedName("id")
        private String mSourceIdentifier;

        /**
         * Stays null when the JSON omits "user_id" or sets it to null; "contact_status" below
         * behaves the same way.
         */
        @SerializedName("user_id")
        @Nullable
        private String mUserId;

        @SerializedName("contact_status")
        @Nullable
        private FriendStatus mFriendStatus;

        public void setSourceType(RequestMatch.Type pSourceType) {

            mSourceType = pSourceType;
        }

        public void setSourceIdentifier(String pSourceIdentifier) {
            mSourceIdentifier = pSourceIdentifier;
        }

        public void setUserId(@Nullable String pUserId) {
            mUserId = pUserId;
        }

        public void setFriendStatus(@Nullable FriendStatus pFriendStatus) {
            mFriendStatus = pFriendStatus;
        }

        public RequestMatch.Type getSourceType() {
            return mSourceType;
        }

        public String getSourceIdentifier() {
            return mSourceIdentifier;
        }

        @Nullable
        public String getUserId() {
            return mUserId;
        }

        @Nullable
        public FriendStatus getFriendStatus() {
            return mFriendStatus;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }

    }
}
