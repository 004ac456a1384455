/*
 * Carries the voter's user fields as Gson reads them from the JSON keys in the SerializedName
 * annotations. It passes through a Parcel by handing both writing and reading to
 * VoteParcelablePlease. Only the id and names have getters.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

/**
 * The user who gave one vote for a proposed date or place.
 */
@ParcelablePlease
public class Vote implements Parcelable {

    @SerializedName("user_id")
    int userId;

    @SerializedName("username")
    String username;

    @SerializedName("firstname")
    String firstName;

    @SerializedName("lastname")
    String lastName;

    @SerializedName("contact_status")
    int contactStatus;

    @SerializedName("picture_url")
    String pictureUrl;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        VoteParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero: every field is an int or a String, so none is a file descriptor that needs a
        // special marker.
        return 0;
    }

    public static final Creator<Vote> CREATOR = new Creator<Vote>() {
        public Vote createFromParcel(Parcel source) {
            // The parcel is read into a fresh Vote from the implicit no-argument constructor, in
            // the order writeToParcel wrote it.
            Vote target = new Vote();
            VoteParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Vote[] newArray(int size) {
            return new Vote[size];
        }
    };
}
