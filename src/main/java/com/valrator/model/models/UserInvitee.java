/*
 * Represents a contact invited to a plan, adding an optional invitation status and delivery time
 * to the inherited Contact data. It can be created empty, as Gson or the parcel CREATOR do, or
 * copied from an existing Contact plus a status. Parceling is handed to
 * UserInviteeParcelablePlease, which also writes the inherited Contact fields.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

@ParcelablePlease
public class UserInvitee extends Contact implements Parcelable {

    @SerializedName("invitation_status")
    @Nullable
    BasePlan.InvitationStatus invitationStatus;
    @SerializedName("invitation_delivered")
    @Nullable
    DateTime deliveredAt;

    public UserInvitee() {

    }

    /**
     * Copies the ids, names, picture and location from the given Contact; username and last
     * access, which the parcel code does carry, are not copied, and deliveredAt stays null. The
     * status may be null.
     */
    public UserInvitee(Contact contact, @Nullable BasePlan.InvitationStatus invitationStatus) {
        super();
        setContactId(contact.getContactId());
        setFirstName(contact.getFirstName());
        setLastName(contact.getLastName());
        setPictureUrl(contact.getPictureUrl());
        setLocation(contact.getLocation());

        setContactId(contact.getContactId());
        setUserId(contact.getUserId());

        this.invitationStatus = invitationStatus;
    }

    @Nullable
    public BasePlan.InvitationStatus getInvitationStatus() {
        return invitationStatus;
    }

    public void setInvitationStatus(@Nullable BasePlan.InvitationStatus invitationStatus) {
        this.invitationStatus = invitationStatus;
    }

    @Nullable
    public DateTime getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(@Nullable DateTime deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        UserInviteeParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * Returns this same object viewed as a Contact, not a copy, so changes made through it alter
     * the invitee.
     */
    public Contact getUserContact() {
        return this;
    }

    public static final Parcelable.Creator<UserInvitee> CREATOR = new Parcelable.Creator<UserInvitee>() {
        public UserInvitee createFromParcel(Parcel source) {
            UserInvitee target = new UserInvitee();
            UserInviteeParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public UserInvitee[] newArray(int size) {
            return new UserInvitee[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
