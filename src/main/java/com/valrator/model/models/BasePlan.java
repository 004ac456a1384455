/*
 * Holds the data of a plan as received in JSON, through Gson field names: what, when, where,
 * creator and invitees, counters, votes, muting and cancellation. It exposes these through getters
 * and setters over package-private fields. Nullable fields are passed through as null, except the
 * invitee list, which is returned as an empty list when null. Two states are derived from dates:
 * the plan is cancelled when a cancellation date exists, and muted when the mute date lies in the
 * future. Identity is the plan id alone, shared by equals and hashCode. Parceling is handed to
 * BasePlanParcelablePlease.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.joda.time.DateTime;

@ParcelablePlease
@SuppressWarnings("unused")
public class BasePlan implements Parcelable {

    /**
     * Hardcoded hours of the afterwork and tonight time slots.
     */
    public static int AFTERWORK_HOURS = 18;
    public static int TONIGHT_HOURS = 21;

    /**
     * Gson matches these constants to the JSON strings "0" to "3" through their serialized names.
     */
    public enum InvitationStatus {
        @SerializedName("0")
        INVITED,
        @SerializedName("1")
        CONFIRMED,
        @SerializedName("2")
        REFUSED,
        @SerializedName("3")
        MAYBE
    }

    /**
     * Also the type of ActivityType's relative time. Gson matches the lower-case JSON names shown.
     */
    public enum PlanType {
        @SerializedName("now")
        NOW,
        @SerializedName("asap")
        ASAP,
        @SerializedName("afterwork")
        AFTERWORK,
        @SerializedName("tonight")
        TONIGHT
    }

    @SerializedName("plan_date")
    @SuppressWarnings("NullableProblems")
    @Nullable
    DateTime mPlanDateTime;

    /**
     * Read through getMutedTill and isCurrentlyMuted. Null means no mute date is set.
     */
    @SuppressWarnings("NullableProblems")
    @Nullable
    @SerializedName("mute_date")
    DateTime mutedTill;

    @SerializedName("user")
    Contact creator;

    @SerializedName("what")
    String mWhat;

    @SerializedName("updated")
    DateTime lastUpdateDate;

    @SerializedName("created")
    DateTime creationDate;

    /**
     * May be null after parsing; getInvitedUserList hides that from callers.
     */
    @SuppressWarnings("NullableProblems")
    @SerializedName("invitees")
    @Nullable ArrayList<UserInvitee> mInvitedUserList;

    @SerializedName("invitation_status")
    InvitationStatus mUserInvitationStatus;

    @SerializedName("plan_id")
    String mPlanId;

    /**
     * Counter reported by the server, exposed with a getter and setter.
     */
    @SerializedName("num_updates_since_viewed")
    int numberOfUpdatesSinceViewed;

    @SuppressWarnings("NullableProblems")
    @SerializedName("place")
    @Nullable
    Place mPlace;

    @SerializedName("plan_relative_time")
    @Nullable
    PlanType mPlanType;

    @SerializedName("num_votes")
    int votesCount;

    @SerializedName("num_places")
    int placesCount;

    @SerializedName("num_dates")
    int datesCount;

    @SerializedName("num_comments")
    int commentsCount;

    @SerializedName("completion_status")
    CompletionStatus mCompletionStatus;

    @SerializedName("picture_url")
    String mPictureUrl;

    @SerializedName("has_voted")
    boolean currentUserVoted;

    /**
     * Only its presence matters to isCancelled. The date itself is exposed through
     * getCancelDateTime.
     */
    @SerializedName("canceled")
    DateTime cancellationDate;

    /**
     * May be null; unlike the invitee list, getVotersList returns null as is.
     */
    @SuppressWarnings("NullableProblems")
    @SerializedName("votes")
    @Nullable List<Contact> votersList;

    @SerializedName("calendar_event_id")
    String calendarEventId;

    public DateTime getCreatedDateTime() {
        return creationDate;
    }

    public void setCreatedDateTime(DateTime createdDateTime) {
        creationDate = createdDateTime;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String planId) {
        mPlanId = planId;
    }

    public String getWhat() {
        return mWhat;
    }

    public void setWhat(String what) {
        mWhat = what;
    }

    @Nullable
    public DateTime getPlanDateTime() {
        return mPlanDateTime;
    }

    public void setPlanDateTime(@Nullable DateTime planDateTime) {
        mPlanDateTime = planDateTime;
    }

    public int getNumberOfUpdatesSinceViewed() {
        return numberOfUpdatesSinceViewed;
    }

    public void setNumberOfUpdatesSinceViewed(int numberOfUpdatesSinceViewed) {
        this.numberOfUpdatesSinceViewed = numberOfUpdatesSinceViewed;
    }

    @Nullable
    public Place getPlace() {
        return mPlace;
    }

    public void setPlace(@Nullable Place place) {
        mPlace = place;
    }

    public Contact getCreator() {
        return creator;
    }

    public void setCreator(Contact creator) {
        this.creator = creator;
    }

    /**
     * When the field is null, this returns a new empty list each time, so items added to it are
     * not kept by the plan. A non-null list is returned itself, so changes to it are kept.
     */
    public ArrayList<UserInvitee> getInvitedUserList() {
        if (mInvitedUserList == null) {
            return new ArrayList<>();
        }
        return mInvitedUserList;
    }

    public void setInvitedUserList(@Nullable ArrayList<UserInvitee> invitedUserList) {
        mInvitedUserList = invitedUserList;
    }

    public InvitationStatus getUserInvitationStatus() {
        return mUserInvitationStatus;
    }

    public void setUserInvitationStatus(InvitationStatus userInvitationStatus) {
        mUserInvitationStatus = userInvitationStatus;
    }

    @Nullable
    public PlanType getPlanType() {
        return mPlanType;
    }

    public int getVoteCount() {
        return votesCount;
    }

    public void setVoteCount(int count) {
        votesCount = count;
    }

    @Nullable
    public String getCalendarEventId() {
        return calendarEventId;
    }

    public int getCommentCount() {
        return commentsCount;
    }

    public void setCommentCount(int commentCount) {
        commentsCount = commentCount;
    }

    public int getDatesCount() {
        return datesCount;
    }

    public void setDatesCount(int datesCount) {
        this.datesCount = datesCount;
    }

    public int getPlacesCount() {
        return placesCount;
    }

    public void setPlacesCount(int placesCount) {
        this.placesCount = placesCount;
    }

    public DateTime getUpdatedDateTime() {
        return lastUpdateDate;
    }

    public void setUpdatedDateTime(DateTime updatedDateTime) {
        lastUpdateDate = updatedDateTime;
    }

    public CompletionStatus getCompletionStatus() {
        return mCompletionStatus;
    }

    public void setCompletionStatus(CompletionStatus completionStatus) {
        mCompletionStatus = completionStatus;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
    }

    public boolean getHasVoted() {
        return currentUserVoted;
    }

    /**
     * The Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setHasVoted(Boolean hasVoted) {
        currentUserVoted = hasVoted;
    }

    @Nullable
    public List<Contact> getVotersList() {
        return votersList;
    }

    public void setVotersList(@Nullable List<Contact> votersList) {
        this.votersList = votersList;
    }

    /**
     * Tests only whether a cancellation date is set, whatever its value.
     */
    public boolean isCancelled() {
        return cancellationDate != null;
    }

    public DateTime getCancelDateTime() {
        return cancellationDate;
    }

    /**
     * Get the date in which the plan will no longer be muted.
     *
     * @return whenever the plan will be unmuted.
     */
    @Nullable
    public DateTime getMutedTill() {
        return mutedTill;
    }

    /**
     * Check if the plan is muted.
     *
     * @return if the plan is muted or not.
     */
    public boolean isCurrentlyMuted() {
        // Example: a mute date one hour from now gives true. One an hour ago gives false, as null
        // does.
        return mutedTill != null && mutedTill.isAfterNow();
    }

    public void setMutedTill(@Nullable DateTime mutedTill) {
        this.mutedTill = mutedTill;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BasePlanParcelablePlease.writeToParcel(this, dest, flags);
    }

    /**
     * Builds an empty BasePlan and has BasePlanParcelablePlease fill it, the same class that
     * writeToParcel uses.
     */
    public static final Creator<BasePlan> CREATOR = new Creator<BasePlan>() {
        public BasePlan createFromParcel(Parcel source) {
            BasePlan target = new BasePlan();
            BasePlanParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public BasePlan[] newArray(int size) {
            return new BasePlan[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means an instance of a subclass never equals a plain BasePlan, even
        // with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BasePlan basePlan = (BasePlan) o;

        // Only the plan id is compared. Two plans that both have a null id count as equal.
        return mPlanId != null ? mPlanId.equals(basePlan.mPlanId)
                               : basePlan.mPlanId == null;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares the id only.
        return mPlanId != null ? mPlanId.hashCode() : 0;
    }
}
