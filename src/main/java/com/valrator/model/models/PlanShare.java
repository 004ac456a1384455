/*
 * Holds what is needed to share a plan: the plan id, a message and a share URL, all filled by
 * Gson. It also holds a channel string that the app sets itself. The channel travels with the
 * other fields when the object is parceled through PlanShareParcelablePlease.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

@ParcelablePlease
public class PlanShare implements Parcelable {

    /**
     * Values meant for the channel field. Nothing here checks that channel is one of them.
     */
    public static final String CHANNEL_WHATSAPP = "whatsapp";
    public static final String CHANNEL_CALENDAR = "calendar";
    public static final String CHANNEL_OTHER = "generic";

    @SerializedName("plan_id")
    int planId;

    @SerializedName("message")
    String shareMessage;

    @SerializedName("share_url")
    String shareUrl;

    /**
     * Gson skips transient fields by default, so the channel is neither read from nor written to
     * JSON. It is still carried in the parcel.
     */
    transient String channel;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PlanShareParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlanShare> CREATOR = new Creator<PlanShare>() {
        public PlanShare createFromParcel(Parcel source) {
            // Created empty, then every field, channel included, is set from the parcel.
            PlanShare target = new PlanShare();
            PlanShareParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public PlanShare[] newArray(int size) {
            return new PlanShare[size];
        }
    };
}
