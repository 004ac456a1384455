/*
 * Holds one activity as Gson reads it from JSON: id, name, creator, categories, places, vote and
 * comment counts, voters and a picture URL. Code outside the package gets getters and no setters,
 * and toString prints the fields through reflection.
 */
package com.valrator.model.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ValratorActivity {

    @SerializedName("activity_id")
    private int mActivityId;
    /**
     * The JSON key "name" lands in mDescription, so getDescription() returns the activity's name
     * text.
     */
    @SerializedName("name")
    private String mDescription;
    @SerializedName("user")
    private Contact mCreator;
    @SerializedName("categories")
    private List<Category> mCategoryList;
    @SerializedName("places")
    private List<Place> mPlaceList;
    /**
     * Primitive counters: a key missing from the JSON leaves them at 0 and mHasVoted at false,
     * while missing lists and strings stay null.
     */
    @SerializedName("num_votes")
    private int mVoteCount;
    @SerializedName("num_votes_friends")
    private int mFriendVoteCount;
    @SerializedName("has_voted")
    private boolean mHasVoted;
    @SerializedName("votes")
    private List<Contact> mVoterList;
    @SerializedName("num_comments")
    private int mCommentCount;
    @SerializedName("num_plans")
    private int mPlanCounts;
    @SerializedName("picture_url")
    private String mPictureUrl;

    public int getActivityId() {
        return mActivityId;
    }

    public String getDescription() {
        return mDescription;
    }

    public Contact getCreator() {
        return mCreator;
    }

    /**
     * Returns the list object Gson stored, not a copy, so a caller that modifies it changes this
     * activity.
     */
    public List<Category> getCategoryList() {
        return mCategoryList;
    }

    public List<Place> getPlaceList() {
        return mPlaceList;
    }

    public int getVoteCount() {
        return mVoteCount;
    }

    public int getFriendVoteCount() {
        return mFriendVoteCount;
    }

    public boolean isHasVoted() {
        return mHasVoted;
    }

    public List<Contact> getVoterList() {
        return mVoterList;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public int getPlanCounts() {
        return mPlanCounts;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
