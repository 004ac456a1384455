/*
 * Holds one place entry of a plan: its id, a Place, a contact stored under "user", a vote count, a
 * has-voted flag and a list of votes. Gson fills the fields from JSON through the SerializedName
 * keys, and PlanPlaceParcelablePlease reads and writes them for the Parcelable contract.
 */
package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;

import java.util.List;

@ParcelablePlease
public class PlanPlace implements Parcelable {

    @SerializedName("plan_place_id")
    int planPlaceId;

    /**
     * Nested Parcelable, so it is written with its class name and read back through Place's class
     * loader.
     */
    @SerializedName("place")
    Place place;

    @SerializedName("user")
    Contact user;

    /**
     * Taken as given from "num_votes". Nothing here ties it to the size of votes.
     */
    @SerializedName("num_votes")
    int numberOfVotes;

    @SerializedName("has_voted")
    boolean voted;

    /**
     * May be null when the JSON omits it. The parcel form keeps that null distinct from an empty
     * list.
     */
    @SerializedName("votes")
    List<Vote> votes;

    public int getPlanPlaceId() {
        return planPlaceId;
    }

    public void setPlanPlaceId(int planPlaceId) {
        this.planPlaceId = planPlaceId;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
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
        PlanPlaceParcelablePlease.writeToParcel(this, dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlanPlace> CREATOR = new Creator<PlanPlace>() {
        public PlanPlace createFromParcel(Parcel source) {
            // Needs the no-argument constructor, after which each field is filled from the parcel.
            PlanPlace target = new PlanPlace();
            PlanPlaceParcelablePlease.readFromParcel(target, source);
            return target;
        }

        public PlanPlace[] newArray(int size) {
            return new PlanPlace[size];
        }
    };
}
