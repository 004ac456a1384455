/*
 * Holds the data for creating an activity: a required description, plus optional place ids, a flag
 * for accepting more places, category ids and a picture id. The constructor is private, so
 * instances come from NewActivityBuilder. Construct it with the description, chain any optional
 * setters, then call createNewActivity, which copies the current values and uses null for anything
 * unset. The Boolean and Integer wrapper types let null mean "not given", separate from false or
 * 0.
 */
package com.valrator.model.net.requests;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class RequestNewActivity {

    @NonNull
    private String mDescription;

    @Nullable
    private List<Integer> mPlaceIdList;

    @Nullable
    private Boolean mShouldAcceptMorePlace;

    @Nullable
    private List<Integer> mCategoryIdList;

    @Nullable
    private Integer mPictureId;


    private RequestNewActivity(@NonNull String description, @Nullable List<Integer> placeIdList,
                               @Nullable Boolean shouldAcceptMorePlace, @Nullable List<Integer> categoryIdList,
                               @Nullable Integer pictureId) {
        this.mDescription = description;
        this.mPlaceIdList = placeIdList;
        this.mShouldAcceptMorePlace = shouldAcceptMorePlace;
        this.mCategoryIdList = categoryIdList;
        this.mPictureId = pictureId;
    }

    /**
     * Setters return this for chaining. createNewActivity can be called more than once, and every
     * result shares the same list instances that were passed in.
     */
    public static class NewActivityBuilder {

        private String mDescription;
        private List<Integer> mPlaceIdList;
        private Boolean mShouldAcceptMorePlace;
        private List<Integer> mCategoryIdList;
        private Integer mPictureId;

        public NewActivityBuilder(String description) {
            this.mDescription = description;
        }

        public NewActivityBuilder placeIdList(List<Integer> placeIdList) {
            mPlaceIdList = placeIdList;
            return this;
        }

        public NewActivityBuilder shouldAcceptMorePlace(Boolean shouldAcceptMorePlace) {
            mShouldAcceptMorePlace = shouldAcceptMorePlace;
            return this;
        }

        public NewActivityBuilder categorieIdList(List<Integer> categoryIdList) {
            mCategoryIdList = categoryIdList;
            return this;
        }

        public NewActivityBuilder pictureId(Integer pictureId) {
            this.mPictureId = pictureId;
            return this;
        }

        /**
         * Copies the builder's fields in constructor order, so any value not set reaches the
         * request as null.
         */
        public RequestNewActivity createNewActivity() {
            return new RequestNewActivity(mDescription, mPlaceIdList, mShouldAcceptMorePlace, mCategoryIdList, mPictureId);
        }
    }
}
