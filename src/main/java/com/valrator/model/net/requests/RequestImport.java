package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the contact import: one entry per phone number of the device's contacts.
 */
public class RequestImport {

    @SerializedName("contacts")
    private List<UserImport> mContacts;

    public RequestImport(List<UserImport> contacts) {
        mContacts = contacts;
    }

    /**
     * One imported contact. Any of its fields may be null; Gson then leaves the key out.
     */
    public static class UserImport {

        @SerializedName("firstname")
        private String mFirstName;

        @SerializedName("lastname")
        private String mLastName;

        @SerializedName("phone")
        private String mPhoneNumber;

        @SerializedName("email")
        private String mEmail;

        public UserImport(String firstName, String lastName, String phoneNumber, String email) {
            mFirstName = firstName;
            mLastName = lastName;
            mPhoneNumber = phoneNumber;
            mEmail = email;
        }
    }
}
