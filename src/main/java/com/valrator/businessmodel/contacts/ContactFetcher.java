/*
 * Lazily created singleton, bound to the context from AppContext.get(), that loads device contacts
 * as an RxJava stream, plus the parcelable phone-contact model it emits. loadContactList defers
 * the work of AlternativeContactFetcher until subscription. PhoneContact adds a phone number,
 * photo path and email, all nullable, to the base contact, and includes them in equality and
 * hashing. It delegates parcel writing and reading to the
 * ContactFetcher$PhoneContactParcelablePlease helper, so both directions share one field order.
 */
package com.valrator.businessmodel.contacts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.sellevex.toolkit.ui.AppContext;
import com.valrator.model.models.Contact;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import rx.Observable;

public class ContactFetcher {

    public static ContactFetcher getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new ContactFetcher(AppContext.get());
        }
        return sSharedInstance;
    }

    private static ContactFetcher sSharedInstance;

    /**
     * Context handed to each new AlternativeContactFetcher.
     */
    private Context context;

    private ContactFetcher(Context context) {
        this.context = context;
    }

    public Observable<List<PhoneContact>> loadContactList() {
        // fromCallable runs the load only when subscribed, on the subscriber's scheduler, with a
        // fresh fetcher each time; an exception thrown by the load arrives as onError.
        return Observable.fromCallable(() -> new AlternativeContactFetcher(context).loadContacts());
    }

    @ParcelablePlease
    public static class PhoneContact extends Contact implements Parcelable {

        /**
         * Builds an empty contact and fills it from the parcel in the helper's field order, which
         * must match writeToParcel.
         */
        public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
            @Override
            public PhoneContact createFromParcel(Parcel in) {
                PhoneContact target = new PhoneContact();
                ContactFetcher$PhoneContactParcelablePlease.readFromParcel(target, in);
                return target;
            }

            @Override
            public PhoneContact[] newArray(int size) {
                return new PhoneContact[size];
            }
        };

        @Nullable
        String mPhoneNumber;

        @Nullable
        String mPhotoPath;

        @Nullable
        String mEmail;


        @Nullable
        public String getPhotoPath() {
            return mPhotoPath;
        }

        public void setPhotoPath(@Nullable String photoPath) {
            this.mPhotoPath = photoPath;
        }

        @Nullable
        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setEmail(@Nullable String email) { this.mEmail = email; }

        @Nullable
        public String getEmail() { return mEmail; }

        public void setPhoneNumber(@Nullable String phoneNumber) {
            this.mPhoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            // The base class's equality check must pass before the three added fields are
            // compared.
            if (!super.equals(o)) return false;

            PhoneContact that = (PhoneContact) o;

            // Each nullable field matches when both sides are null or both hold equal strings.
            if (mPhoneNumber != null ? !mPhoneNumber.equals(that.mPhoneNumber) : that.mPhoneNumber != null) return false;
            if (mPhotoPath != null ? !mPhotoPath.equals(that.mPhotoPath) : that.mPhotoPath != null) return false;
          return mEmail != null ? mEmail.equals(that.mEmail) : that.mEmail == null;

        }

        @Override
        public int hashCode() {
            // Starts from the base hash and folds in each nullable field by multiplying by 31, a
            // null counting as 0; for example, base 1 with only a phone number of hash h gives
            // ((31 + h) * 31) * 31.
            int result = super.hashCode();
            result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
            result = 31 * result + (mPhotoPath != null ? mPhotoPath.hashCode() : 0);
           result = 31 * result + (mEmail != null ? mEmail.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ContactFetcher$PhoneContactParcelablePlease.writeToParcel(this, dest, flags);
        }
    }
}
