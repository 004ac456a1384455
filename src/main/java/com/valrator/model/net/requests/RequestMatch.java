/*
 * Request body listing users to match, each pairing an identifier with its source type. Gson
 * writes the list under "users" and each entry with "id" and "type" keys. The Type constants are
 * written as the lowercase strings in their annotations, so EMAIL becomes "email". The list can be
 * supplied at construction or later through setUserList.
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class RequestMatch {

    public enum Type {
        @SerializedName("digit")
        DIGIT, @SerializedName("email")
        EMAIL, @SerializedName("phone")
        PHONE, @SerializedName("facebook")
        FACEBOOK
    }

    /**
     * One entry in the match list. Both fields can be replaced after construction through the
     * setters.
     */
    public static class User {
        /**
         * Identifier of the user, matching the source type.
         */
        @SerializedName("id")
        private String mIdentifier;

        /**
         * Source type of the identifier: digit, email, phone or facebook.
         */
        @SerializedName("type")
        private Type mSourceType;

        public User(String identifier, Type sourceType) {
            this.mIdentifier = identifier;
            this.mSourceType = sourceType;
        }

        public void setSourceType(Type mSourceType) {
            this.mSourceType = mSourceType;
        }

        public void setIdentifier(String mIdentifier) {
            this.mIdentifier = mIdentifier;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }


    /**
     * Leaves the user list null until setUserList is called. Gson then omits "users" under its
     * default settings.
     */
    public RequestMatch() {
    }

    /**
     * The list is stored, not copied, so later changes made by the caller show up in the request.
     */
    public RequestMatch(List<User> userList) {
        this.mUserList = userList;
    }

    @SerializedName("users")
    private List<User> mUserList;

    public void setUserList(List<User> mUserList) {
        this.mUserList = mUserList;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
