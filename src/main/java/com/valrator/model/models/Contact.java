/*
 * Holds a person's names, ids, picture, username, last known location and last access time. Gson
 * decodes it from JSON, and it can be passed between Android components as both a Parcelable and a
 * Serializable. Display helpers build full, short and initial forms from the nullable name fields.
 * Identity rests only on contactId, which equals and hashCode share. Parcel transfer goes through
 * ContactParcelablePlease: the CREATOR makes an empty contact through the Builder, and that helper
 * then fills every field.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.valrator.model.managers.SessionManager;

import java.io.Serializable;

import java8.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

@ParcelablePlease
public class Contact implements Serializable, Parcelable{

    public Contact() {}

    public Contact(@Nullable String firstName, @Nullable String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * contactId and userId are boxed Integers, so an absent value stays null instead of becoming
     * 0.
     */
    @SerializedName("contact_id")
    @Nullable
    Integer contactId;

    @SerializedName("user_id")
    @Nullable
    Integer userId;

    @SerializedName("firstname")
    @Nullable
    public String firstName;

    @SerializedName("lastname")
    @Nullable
    public String lastName;

    @SerializedName("latest_location")
    @Nullable
    Location location;

    @SerializedName("last_access")
    @Nullable
    DateTime lastAccess;

    @SerializedName("picture_url")
    @Nullable
    String pictureUrl;

    @SerializedName("username")
    @Nullable
    String username;

    @Nullable
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(@Nullable Integer userId) {
        this.userId = userId;
    }

    @Nullable
    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(@Nullable String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUsername(@Nullable String username) {
        this.username = username;
    }

    @Nullable
    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(@Nullable Integer contactId) {
        this.contactId = contactId;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(@Nullable String firstName) {
        this.firstName = firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    public void setLastName(@Nullable String lastName) {
        this.lastName = lastName;
    }

    /**
     * Joins the names that are present, with a space only when both exist. For example, Ada and
     * Lovelace give "Ada Lovelace", Ada alone gives "Ada", and two nulls give an empty string.
     */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();

        if (firstName != null) {
            sb.append(firstName);
        }

        if (firstName != null && lastName != null) {
            sb.append(" ");
        }

        if (lastName != null) {
            sb.append(lastName);
        }

        return sb.toString();
    }

    public String getShortDisplayName() {
        StringBuilder sb = new StringBuilder();

        if (firstName != null) {
            sb.append(firstName);
        }

        if (firstName != null && lastName != null) {
            sb.append(" ");
        }

        if (lastName != null) {
            // Keeps only the first character of the last name, so Ada Lovelace becomes "Ada L.";
            // an empty lastName still adds the dot.
            sb.append(StringUtils.substring(lastName, 0, 1));
            sb.append(".");
        }

        return sb.toString();
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    /**
     * StringUtils returns null for a null name and isEmpty treats null as empty, so a missing name
     * is skipped. For example, ada lovelace gives "AL", and a contact with only a lastName gives
     * one letter.
     */
    public String getInitials()  {
        String firstInitial = StringUtils.upperCase(StringUtils.substring(firstName, 0, 1));
        String lastInitial  = StringUtils.upperCase(StringUtils.substring(lastName, 0, 1));

        StringBuilder stringBuilder = new StringBuilder();
        if (!StringUtils.isEmpty(firstInitial)) {
            stringBuilder.append(firstInitial);
        }

        if (!StringUtils.isEmpty(lastInitial)) {
            stringBuilder.append(lastInitial);
        }
        return stringBuilder.toString();
    }

    @Nullable
    public DateTime getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(@Nullable DateTime lastAccess) {
        this.lastAccess = lastAccess;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }

        Contact contact = (Contact)o;

        // Only contactId decides equality. Two contacts with different names but the same id are
        // equal, and any two contacts without a contactId are also equal.
        if (contactId != null) {
            return contactId.equals(contact.contactId);
        } else {
            return contact.contactId == null;
        }
    }

    @Override
    public int hashCode() {
        // must stay consistent with equals, which compares contactId only
        return contactId != null ? contactId.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ContactParcelablePlease.writeToParcel(this, dest, flags);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        public Contact createFromParcel(Parcel source) {
            // The Builder with no names yields a contact whose fields are all null; readFromParcel
            // then overwrites every field.
            Contact target = new Contact.Builder().createContact();
            ContactParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
    /**
     * Collects optional first and last names and passes them to the two-argument constructor.
     * createContact can be called repeatedly and makes a new Contact each time.
     */
    public static class Builder {

        private String mFirstName;
        private String mLastName;

        public Builder firstName(String firstName) {
            mFirstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            mLastName = lastName;
            return this;
        }
        public Contact createContact() {
            return new Contact(mFirstName, mLastName);
        }
    }

    /**
     * Compares userId with the session's logged-in user id. Returns false when no user is logged
     * in, and also when this contact has no userId.
     */
    public boolean isConnectedUser() {
        Integer loggedInUserId = SessionManager.getSharedInstance().getUserId();
        return loggedInUserId != null && Objects.equals(loggedInUserId, userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
