/*
 * Holds a contact's email, phone number, the phone value as received under the "phone_raw" key and
 * a contact status, on top of the fields it inherits from Contact. Gson fills these fields from
 * JSON through the SerializedName keys. Android passes the object between components as a
 * Parcelable: writeToParcel and CREATOR both hand off to PhoneContactParcelablePlease, which
 * writes and reads every field in one fixed order. An instance comes from the eight-argument
 * constructor, from the nested Builder that calls it, or from the copy constructor that takes the
 * shared fields of another Contact.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@ParcelablePlease
public class PhoneContact extends Contact implements Parcelable {

    @Nullable
    @SerializedName("email")
    String email;

    @Nullable
    @SerializedName("phone")
    String phoneNumber;

    @Nullable
    @SerializedName("phone_raw")
    String phoneOriginal;

    @Nullable
    @SerializedName("contact_status")
    ContactStatus contactStatus;

    public PhoneContact() {
    }

    /**
     * Copies first and last name, picture URL, location, contact id and user id from the given
     * contact. Email, phone, raw phone and status stay null, and username and last access time are
     * not copied. A null argument throws NullPointerException at the first getter.
     */
    public PhoneContact(Contact contact) {
        super.setFirstName(contact.getFirstName());
        super.setLastName(contact.getLastName());
        // Goes through this class's own setter, which assigns the inherited pictureUrl field
        // directly.
        setPictureUrl(contact.getPictureUrl());
        super.setLocation(contact.getLocation());
        super.setContactId(contact.getContactId());
        super.setUserId(contact.getUserId());
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(@Nullable String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    @Nullable
    public String getPhoneOriginal() {
        return phoneOriginal;
    }

    public void setPhoneOriginal(@Nullable String phoneOriginal) {
        this.phoneOriginal = phoneOriginal;
    }

    @Nullable
    public ContactStatus getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(@Nullable ContactStatus contactStatus) {
        this.contactStatus = contactStatus;
    }

    /**
     * Reads the inherited pictureUrl field directly instead of going through Contact's getter.
     */
    @Nullable
    @Override
    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public void setPictureUrl(@Nullable String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String toString() {
        // Reflection prints each field by name, including the fields inherited from Contact.
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        PhoneContactParcelablePlease.writeToParcel(this, parcel, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        public PhoneContact createFromParcel(Parcel source) {
            // Starts from a Builder with nothing set, so every field is null, and then overwrites
            // each field from the parcel.
            PhoneContact target = new Builder().build();
            PhoneContactParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };

    /**
     * Collects values for the eight-argument constructor. Any value not set stays null. It has no
     * setter for location or contact id, so those keep their defaults. build can be called more
     * than once, and each call returns a new instance with the current values.
     */
    public static class Builder {
        private String mFirstName;
        private String mLastName;
        private String mPhoneNumber;
        private String mEmail;
        private String mPhoneOriginal;
        private Integer mUserId;
        private ContactStatus mContactStatus;
        private String mPictureUrl;

        public PhoneContact.Builder firstName(String firstName) {
            this.mFirstName = firstName;
            return this;
        }

        public PhoneContact.Builder lastName(String lastName) {
            this.mLastName = lastName;
            return this;
        }

        public PhoneContact.Builder phoneNumber(String phoneNumber) {
            this.mPhoneNumber = phoneNumber;
            return this;
        }

        public PhoneContact.Builder email(String email) {
            this.mEmail = email;
            return this;
        }

        public PhoneContact.Builder phoneOriginal(String phoneOriginal) {
            this.mPhoneOriginal = phoneOriginal;
            return this;
        }

        public PhoneContact.Builder userId(Integer userId) {
            this.mUserId = userId;
            return this;
        }

        public PhoneContact.Builder contactStatus(ContactStatus contactStatus) {
            this.mContactStatus = contactStatus;
            return this;
        }

        public PhoneContact.Builder pictureUrl(String pictureUrl) {
            this.mPictureUrl = pictureUrl;
            return this;
        }

        public PhoneContact build() {
            return new PhoneContact(
                    this.mFirstName,
                    this.mLastName,
                    this.mPhoneNumber,
                    this.mEmail,
                    this.mPhoneOriginal,
                    this.mUserId,
                    this.mContactStatus,
                    this.mPictureUrl
            );
        }
    }

    public PhoneContact(
            @Nullable String firstName,
            @Nullable String lastName,
            @Nullable String phoneNumber,
            @Nullable String email,
            @Nullable String phoneOriginal,
            @Nullable Integer userId,
            @Nullable ContactStatus contactStatus,
            @Nullable String pictureUrl
    ) {
        // Contact's constructor sets the names. The lines below assign userId and pictureUrl,
        // which are inherited fields, directly. contactId, location, username and last access time
        // are left unset.
        super(firstName, lastName);

        this.phoneNumber = phoneNumber;
        this.email = email;
        this.phoneOriginal = phoneOriginal;
        this.userId = userId;
        this.contactStatus = contactStatus;
        this.pictureUrl = pictureUrl;
    }
}
