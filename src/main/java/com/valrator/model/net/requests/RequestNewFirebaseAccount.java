/*
 * Account-creation body for provider sign-in that extends UserAccount with a provider id, a
 * provider code given as a plain string, and a device id. The base fields come from the
 * UserAccount.Builder through super(builder). Gson serializes them alongside these fields under
 * their @SerializedName keys. The provider id and code can be changed after construction, while
 * the device id can only be read back.
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.UserAccount;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class RequestNewFirebaseAccount extends UserAccount {


    /**
     * Unique user id at the provider.
     */
    @SerializedName("provider_id")
    String mProviderId;

    @SerializedName("provider_code")
    String mProviderCode;

    /**
     * Device unique identifier.
     */
    @SerializedName("device_id")
    String mDeviceId;

    public RequestNewFirebaseAccount(UserAccount.Builder builder, String providerCode,
                                     String providerId, String deviceId) {
        super(builder);

        this.mProviderId = providerId;
        this.mProviderCode = providerCode;
        this.mDeviceId = deviceId;
    }


    public String getDeviceId() {
        return mDeviceId;
    }

    public void providerId(String providerId) {
        this.mProviderId = providerId;
    }


    public void providerCode(String providerCode) {
        this.mProviderCode = providerCode;
    }

    @Override
    public String toString() {
        // Reflection walks the class hierarchy, so the inherited UserAccount fields are printed
        // along with the provider fields.
        return ReflectionToStringBuilder.toString(this);
    }
}
