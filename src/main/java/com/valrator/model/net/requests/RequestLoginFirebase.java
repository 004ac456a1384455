package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * Firebase login body. All three fields start null and are filled through setters.
 */
public class RequestLoginFirebase {

    /**
     * Unique device ID.
     */
    @SerializedName("device_id")
    private String mDeviceId;

    /**
     * Code of the login provider.
     */
    @SerializedName("provider_code")
    private String mProviderCode;

    /**
     * Unique user id at the provider.
     */
    @SerializedName("provider_id")
    private String mProviderId;


    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getProviderCode() {
        return mProviderCode;
    }

    public void setProviderCode(String mProviderCode) {
        this.mProviderCode = mProviderCode;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public void setProviderId(String mProviderId) {
        this.mProviderId = mProviderId;
    }

    @Override
    public String toString() {
        // Output lists every field by reflection, the device and provider ids included.
        return ReflectionToStringBuilder.toString(this);
    }
}
