/*
 * Account-creation body that extends UserAccount with provider credentials and a device id. Gson
 * serializes the inherited fields together with these under their @SerializedName keys. The
 * UserAccount.Builder passed in fills the base part through super(builder), then the constructor
 * sets the five extra fields. Provider id, access token and code can be replaced later through the
 * setter-style methods. The auth secret and device id have no setter in this class.
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.UserAccount;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class RequestNewAccount extends UserAccount {


    /**
     * Unique user id at the provider.
     */
    @SerializedName("provider_id")
    String mProviderId;

    /**
     * Provider access token to use for authentication.
     */
    @SerializedName("provider_access_token")
    String mProviderAccessToken;

    /**
     * Account provider code.
     */
    @SerializedName("provider_code")
    RequestProvider mProviderCode;

    /**
     * The secret related to the provider.
     */
    @SerializedName("provider_auth_secret")
    String mProviderAuthSecret;

    /**
     * Device unique identifier.
     */
    @SerializedName("device_id")
    String mDeviceId;

    public RequestNewAccount(UserAccount.Builder builder, RequestProvider providerCode,
                             String providerId, String providerAccessToken,
                             String providerAuthSecret, String deviceId) {
        // The base class copies its values from the builder before the provider fields are
        // assigned.
        super(builder);

        this.mProviderId = providerId;
        this.mProviderAccessToken = providerAccessToken;
        this.mProviderCode = providerCode;
        this.mProviderAuthSecret = providerAuthSecret;
        this.mDeviceId = deviceId;
    }


    /**
     * The device id is the only extra field with a getter here.
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    public void providerId(String providerId) {
        this.mProviderId = providerId;
    }

    public void providerAccessToken(String providerAccessToken) {
        this.mProviderAccessToken = providerAccessToken;
    }

    public void providerCode(RequestProvider providerCode) {
        this.mProviderCode = providerCode;
    }

    @Override
    public String toString() {
        // Reflection walks the class hierarchy, so the output includes the inherited UserAccount
        // fields as well as these.
        return ReflectionToStringBuilder.toString(this);
    }
}
