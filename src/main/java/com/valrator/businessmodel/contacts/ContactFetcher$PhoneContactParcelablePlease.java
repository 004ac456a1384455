/*
 * Copies the five string fields of a phone contact to and from a Parcel.
 */
package com.valrator.businessmodel.contacts;

import android.os.Parcel;

public class ContactFetcher$PhoneContactParcelablePlease {
    public static void writeToParcel(ContactFetcher.PhoneContact instance, Parcel dest, int flags) {
        dest.writeString(instance.firstName);
        dest.writeString(instance.lastName);
        dest.writeString(instance.mPhoneNumber);
        dest.writeString(instance.mPhotoPath);
        dest.writeString(instance.mEmail);
    }

    /**
     * Reads must follow the exact order of the writes above, first name through email; reordering
     * either method shifts every later field read back.
     */
    public static void readFromParcel(ContactFetcher.PhoneContact instance, Parcel in) {
        instance.firstName = in.readString();
        instance.lastName = in.readString();
        instance.mPhoneNumber = in.readString();
        instance.mPhotoPath = in.readString();
        instance.mEmail = in.readString();
    }

}
