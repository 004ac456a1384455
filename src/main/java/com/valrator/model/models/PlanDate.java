/*
 * Holds one date entry of a plan: its id, the date-time, a contact stored under "user", a vote
 * count, a has-voted flag and a list of votes. Gson fills the fields from JSON through the
 * SerializedName keys. Parceling goes through PlanDateParcelablePlease in both directions.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import java.util.List;

import org.joda.time.DateTime;

@ParcelablePlease
public class PlanDate implements Parcelable {

    @SerializedName("plan_date_id")
    int planDateId;

    @SerializedName("plan_date")
    DateTime planDate;

    @SerializedName("user")
    Contact user;

    /**
     * Taken from "num_votes" and kept apart from the votes list. Nothing here keeps this count
     * equal to the size of that list.
     */
    @SerializedName("num_votes")
    int numberOfVotes;

    /**
     * Filled from the "has_voted" key and written to the parcel as one byte, 1 or 0.
     */
    @SerializedName("has_voted")
    boolean voted;

    /**
     * Stays null when the key is missing from the JSON. The parcel keeps null apart from an empty
     * list.
     */
    @SerializedName("votes")
    List<Vote> votes;

    public int getPlanDateId() {
        return planDateId;
    }

    public void setPlanDateId(int planDateId) {
        this.planDateId = planDateId;
    }

    public DateTime getPlanDate() {
        return planDate;
    }

    public void setPlanDate(DateTime planDate) {
        this.planDate = planDate;
    }

    public Contact getUser() {
        return user;
    }

    public void setUser(Contact user) {
        this.user = user;
    }

    public int getNumberOfVotes() {
        return numberOfVotes;
    }

    public void setNumberOfVotes(int numberOfVotes) {
        this.numberOfVotes = numberOfVotes;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public List<Vote> getVotes() {
        return votes;
    }

    public void setVotes(List<Vote> votes) {
        this.votes = votes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PlanDateParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlanDate> CREATOR = new Creator<PlanDate>() {
        public PlanDate createFromParcel(Parcel source) {
            // Needs the no-argument constructor. Every field is then set from the parcel in the
            // order in which it was written.
            PlanDate target = new PlanDate();
            PlanDateParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public PlanDate[] newArray(int size) {
            return new PlanDate[size];
        }
    };
}
