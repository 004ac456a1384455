package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

public class RequestLogin {

    /**
     * User's email address.
     */
    @SerializedName("email")
    private String mEmail;

    /**
     * User's password.
     */
    @SerializedName("password")
    private String mPassword;

    /**
     * Unique device ID.
     */
    @SerializedName("device_id")
    private String mDeviceId;

    /**
     * Facebook user id.
     */
    @SerializedName("facebook_id")
    private String mFacebookId;

    /**
     * Facebook access token.
     */
    @SerializedName("facebook_access_token")
    private String mFacebookToken;

    /**
     * Private, so Builder.build is the one way to create a request.
     */
    private RequestLogin(String email, String password, String deviceId, String facebookId, String facebookToken) {
        this.mEmail = email;
        this.mPassword = password;
        this.mDeviceId = deviceId;
        this.mFacebookId = facebookId;
        this.mFacebookToken = facebookToken;
    }


    /**
     * Each setter returns this for chaining. Build can be called repeatedly, and each call makes a
     * new request from the builder's current values.
     */
    public static class Builder {

        private String mEmail;

        private String mPassword;

        private String mDeviceId;

        private String mFacebookId;

        private String mFacebookToken;

        /**
         * The device id is the only value the builder requires at creation.
         */
        public Builder(String deviceId) {
            mDeviceId = deviceId;
        }

        public Builder email(String email) {
            this.mEmail = email;
            return this;
        }

        public Builder password(String password) {
            this.mPassword = password;
            return this;
        }

        public Builder facebookId(String facebookId) {
            this.mFacebookId = facebookId;
            return this;
        }

        public Builder facebookToken(String facebookToken) {
            this.mFacebookToken = facebookToken;
            return this;
        }


        /**
         * Unset fields pass through as null. With Gson's default settings, null fields are left
         * out of the written JSON.
         */
        public RequestLogin build() {
            return new RequestLogin(mEmail, mPassword, mDeviceId, mFacebookId, mFacebookToken);
        }
    }

}
