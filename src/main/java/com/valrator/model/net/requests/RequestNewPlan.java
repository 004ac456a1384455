/*
 * Request body for creating a plan. Gson turns the fields into JSON under the keys given by
 * @SerializedName, and the object can also travel between Android components as a Parcelable. A
 * nested Builder collects the same six values, either one by one or copied from an existing Plan,
 * and build() passes them to the full constructor. Parcel reading and writing for both classes
 * goes through RequestNewPlanParcelablePlease and RequestNewPlan$BuilderParcelablePlease. Those
 * helpers read and write the package-private fields directly, so the fields cannot become private
 * without changing them.
 */
package com.valrator.model.net.requests;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.sellevex.toolkit.utils.ListUtils;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Location;
import com.valrator.model.models.Plan;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

@ParcelablePlease
public class RequestNewPlan implements Parcelable {

    /**
     * Rebuilds a request from a Parcel by starting from the empty constructor and letting the
     * helper fill each field in the order writeToParcel stored them.
     */
    public static final Creator<RequestNewPlan> CREATOR = new Creator<RequestNewPlan>() {
        @Override
        public RequestNewPlan createFromParcel(Parcel source) {
            RequestNewPlan object = new RequestNewPlan();
            RequestNewPlanParcelablePlease.readFromParcel(object, source);
            return object;
        }

        @Override
        public RequestNewPlan[] newArray(int size) {
            return new RequestNewPlan[size];
        }
    };

    @SerializedName("what")
    String mWhat;

    @SerializedName("plan_date")
    @Nullable
    DateTime mPlanDateTime;

    @SerializedName("place_id")
    @Nullable
    String mPlaceId;

    /**
     * The invitee contact ids are sent under the JSON key "invitees"; the Builder's field has a
     * different name but maps to the same key.
     */
    @SerializedName("invitees")
    @Nullable
    ArrayList<Integer> mInviteesIdContactList;

    @SerializedName("user_location")
    @Nullable
    Location mUserLocation;

    @SerializedName("plan_relative_time")
    BasePlan.PlanType mPlanType;

    public RequestNewPlan() {
    }

    public RequestNewPlan(String pWhat, @Nullable DateTime pPlanDateTime, @Nullable String pPlaceId, @Nullable ArrayList<Integer> pInviteesIdContactList, @Nullable Location pUserLocation, BasePlan.PlanType pPlanType) {
        mWhat = pWhat;
        mPlanDateTime = pPlanDateTime;
        mPlaceId = pPlaceId;
        mInviteesIdContactList = pInviteesIdContactList;
        mUserLocation = pUserLocation;
        mPlanType = pPlanType;
    }

    public String getWhat() {
        return mWhat;
    }

    @Nullable
    public DateTime getPlanDateTime() {
        return mPlanDateTime;
    }

    @Nullable
    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * Returns the stored ArrayList itself, typed as a List, so callers see the same instance the
     * request holds.
     */
    @Nullable
    public List<Integer> getInviteesIdContactList() {
        return mInviteesIdContactList;
    }

    @Nullable
    public Location getUserLocation() {
        return mUserLocation;
    }

    public BasePlan.PlanType getPlanType() {
        return mPlanType;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        RequestNewPlanParcelablePlease.writeToParcel(this, dest, flags);
    }

    @ParcelablePlease
    public static class Builder implements Parcelable {

        public static final Creator<RequestNewPlan.Builder> CREATOR = new Creator<RequestNewPlan.Builder>() {
            @Override
            public RequestNewPlan.Builder createFromParcel(Parcel source) {
                RequestNewPlan.Builder object = new RequestNewPlan.Builder();
                RequestNewPlan$BuilderParcelablePlease.readFromParcel(object, source);
                return object;
            }

            @Override
            public RequestNewPlan.Builder[] newArray(int size) {
                return new RequestNewPlan.Builder[size];
            }
        };

        @SerializedName("what")
        String mWhat;

        @SerializedName("plan_date")
        @Nullable
        DateTime mPlanDateTime;

        @SerializedName("place_id")
        @Nullable
        String mPlaceId;

        @SerializedName("invitees")
        @Nullable
        ArrayList<Integer> mInviteesContactIdList;

        @SerializedName("user_location")
        @Nullable
        Location mUserLocation;

        @SerializedName("plan_relative_time")
        BasePlan.PlanType mPlanType;

        /**
         * Private empty constructor used by the Builder CREATOR; its helper then fills every field
         * from the Parcel.
         */
        private Builder() {
        }

        /**
         * Starts a builder with only the description text; all other fields stay null until the
         * setters run.
         */
        public Builder(String pWhat) {
            mWhat = pWhat;
        }

        /**
         * Copies a Plan into a builder. A Plan with no place gives a null place id, and the user
         * location is left null. Each invited user is mapped to the contact id of its user
         * contact, so invitees with contact ids 4 and 9 become [4, 9]. The result is copied into a
         * new ArrayList so the field has its declared type.
         */
        public Builder(Plan pPlan) {
            mWhat = pPlan.getWhat();
            mPlanDateTime = pPlan.getPlanDateTime();
            mPlaceId = pPlan.getPlace() != null ? pPlan.getPlace().getPlaceId() : null;
            mPlanType = pPlan.getPlanType();

            mInviteesContactIdList = new ArrayList<>(ListUtils.createListObject(pPlan.getInvitedUserList(), invitee -> invitee.getUserContact().getContactId()));
        }

        public Builder planDateTime(@Nullable DateTime pPlanDateTime) {
            mPlanDateTime = pPlanDateTime;
            return this;
        }

        public Builder placeId(@Nullable String pPlaceId) {
            mPlaceId = pPlaceId;
            return this;
        }

        /**
         * Stores the given list itself, not a copy; build() passes that same instance on to the
         * request.
         */
        public Builder inviteesContactIdList(@Nullable ArrayList<Integer> pInviteesContactIdList) {
            mInviteesContactIdList = pInviteesContactIdList;
            return this;
        }

        public Builder userLocation(@Nullable Location pUserLocation) {
            mUserLocation = pUserLocation;
            return this;
        }

        public Builder planType(@Nullable BasePlan.PlanType pPlanType) {
            mPlanType = pPlanType;
            return this;
        }

        /**
         * Each call creates a new request from the current field values, and any field never set
         * is passed as null.
         */
        public RequestNewPlan build() {
            return new RequestNewPlan(mWhat, mPlanDateTime, mPlaceId, mInviteesContactIdList, mUserLocation, mPlanType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            RequestNewPlan$BuilderParcelablePlease.writeToParcel(this, dest, flags);
        }
    }

}
