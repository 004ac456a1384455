/*
 * Models the user's account as Gson maps it from JSON, adding to the inherited Contact data a
 * birth date, country, status, time zone, language, phone number and two Joda timestamps. It is
 * Serializable rather than Parcelable, so Java serialization of it needs every non-transient field
 * value, including Country and Language, to be serializable itself. Instances come either from the
 * empty constructor, which Gson can use, or from the nested Builder, whose values the Builder
 * constructor copies one by one. Setters cover the fields that change after creation.
 */
package com.valrator.model.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class UserAccount extends Contact implements Serializable {

    @SerializedName("last_download")
    @Nullable
    private DateTime mLastDownloadDateTime;

    @SerializedName("birthdate")
    LocalDate mBirthDate;
    @SerializedName("country_id")
    @Nullable
    private Country mUserCountry;
    @SerializedName("user_status")
    @Nullable
    private String mUserStatus;
    @SerializedName("updated")
    @Nullable
    private DateTime mUpdatedDateTime;
    @SerializedName("tz_name")
    @Nullable
    String mTimeZone;
    @SerializedName("language")
    @Nullable
    private Language mLanguage;
    @SerializedName("phone")
    @Nullable
    String mPhoneNumber;

    /**
     * No-arg constructor through which Gson or other code can create an account and fill it
     * afterwards; every field starts null.
     */
    public UserAccount() {

    }

    /**
     * Copies each Builder value; the names go through the inherited setters because those fields
     * belong to Contact. mUpdatedDateTime has no Builder counterpart and stays null, and any
     * Builder value that was never set also arrives as null.
     */
    public UserAccount(Builder builder) {
        setFirstName(builder.mFirstName);
        setLastName(builder.mLastName);
        mUserCountry = builder.mUserCountry;
        mUserStatus = builder.mUserStatus;
        mLastDownloadDateTime = builder.mLastDownloadDateTime;
        mLanguage = builder.mLanguage;
        mBirthDate = builder.mBirthDate;
        mPhoneNumber = builder.mPhoneNumber;
        mTimeZone = builder.mTimeZone;
    }

    @Nullable
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Nullable
    public DateTime getUpdatedDateTime() {
        return mUpdatedDateTime;
    }

    @Nullable
    public Country getUserCountry() {
        return mUserCountry;
    }

    @Nullable
    public String getUserStatus() {
        return mUserStatus;
    }

    @Nullable
    public String getTimeZone() {
        return mTimeZone;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    public void setUserCountry(@Nullable Country userCountry) {
        mUserCountry = userCountry;
    }

    public void setUpdatedDateTime(@Nullable DateTime updatedDateTime) {
        mUpdatedDateTime = updatedDateTime;
    }

    public void setUserStatus(@Nullable String userStatus) {
        mUserStatus = userStatus;
    }

    public void setLastDownloadDateTime(@Nullable DateTime lastDownloadDateTime) {
        mLastDownloadDateTime = lastDownloadDateTime;
    }

    public void setLanguage(@Nullable Language language) {
        mLanguage = language;
    }

    public void setTimeZone(@Nullable String timeZone) {
        mTimeZone = timeZone;
    }

    /**
     * Fluent builder: each method stores one value and returns this, so calls chain, e.g. new
     * Builder().firstName(a).timeZone(z).build(). Nothing is validated, and each call to build()
     * makes a new UserAccount from the current values.
     */
    public static class Builder {
        private String mFirstName;
        private String mLastName;
        private Country mUserCountry;
        private String mUserStatus;
        private DateTime mLastDownloadDateTime;
        private Language mLanguage;
        private LocalDate mBirthDate;
        private String mTimeZone;

        /**
         * Unlike the other builder fields this one is public, so it can be assigned directly as
         * well as through phoneNumber().
         */
        public String mPhoneNumber;

        public Builder() {

        }

        public Builder firstName(String firstName) {
            mFirstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            mLastName = lastName;
            return this;
        }

        public Builder userCountry(Country country) {
            mUserCountry = country;
            return this;
        }

        public Builder birthDate(LocalDate localDate) {
            mBirthDate = localDate;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        public Builder userStatus(String userStatus) {
            mUserStatus = userStatus;
            return this;
        }

        public Builder lastDownloadDateTime(DateTime lastDownloadDateTime) {
            mLastDownloadDateTime = lastDownloadDateTime;
            return this;
        }

        public Builder language(Language language) {
            mLanguage = language;
            return this;
        }

        public Builder timeZone(String timeZone) {
            mTimeZone = timeZone;
            return this;
        }

        public UserAccount build() {
            return new UserAccount(this);
        }
    }
}
