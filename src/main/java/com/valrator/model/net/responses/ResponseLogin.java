/*
 * Login reply: its "data" object is read as a Login holding an access token and a user account.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.UserAccount;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseLogin extends BaseResponse<ResponseLogin.Login> {

    /**
     * Its fields can only be filled by Gson, since it has no setters and no constructor that takes
     * arguments.
     */
    public static class Login {

        @SerializedName("access_token")
        private String mAccessToken;

        @SerializedName("user")
        private UserAccount mUserAccount;

        public UserAccount getUserAccount() {
            return mUserAccount;
        }

        public String getAccessToken() {
            return mAccessToken;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }

}
