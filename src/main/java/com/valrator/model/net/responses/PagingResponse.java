/*
 * Base for paged list replies: Gson reads the "meta" object into a Paging record and the "data"
 * array into a list of Result. The class is abstract, so each reply type subclasses it with a
 * concrete Result, and Gson can then see the element type from the declared superclass. Paging
 * keeps the total counts, and the previous and next page values as strings taken straight from the
 * JSON.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public abstract class PagingResponse<Result> {

    public static class Paging {

        /**
         * These ints stay 0 when their keys are missing from the JSON, so a count of 0 cannot be
         * told apart from an absent count.
         */
        @SerializedName("total_results")
        private int mTotalResult;

        @SerializedName("total_results_filtered")
        private int mTotalResultFiltered;

        @SerializedName("previous")
        private String mPrevious;

        @SerializedName("next")
        private String mNext;

        public Paging() {
        }

        public Paging(int pTotalResult, int pTotalResultFiltered, String pPrevious, String pNext) {
            mTotalResult = pTotalResult;
            mTotalResultFiltered = pTotalResultFiltered;
            mPrevious = pPrevious;
            mNext = pNext;
        }

        public int getTotalResult() {
            return mTotalResult;
        }

        public int getTotalResultFiltered() {
            return mTotalResultFiltered;
        }

        public String getPrevious() {
            return mPrevious;
        }

        public String getNext() {
            return mNext;
        }

        public void setmTotalResult(int pTotalResult) {
            mTotalResult = pTotalResult;
        }

        public void setmTotalResultFiltered(int pTotalResultFiltered) {
            mTotalResultFiltered = pTotalResultFiltered;
        }

        public void setmPrevious(String pPrevious) {
            mPrevious = pPrevious;
        }

        public void setmNext(String pNext) {
            mNext = pNext;
        }

        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }

    @SerializedName("meta")
    private Paging pagingInfo;

    @SerializedName("data")
    private List<Result> result;

    public PagingResponse() {

    }

    /**
     * Lets a reply be built without Gson, for example by a subclass that passes paging data and
     * items it already holds.
     */
    public PagingResponse(Paging pPagingInfo, List<Result> pResult) {
        pagingInfo = pPagingInfo;
        result = pResult;
    }

    public Paging getPagingInfo() {
        return pagingInfo;
    }

    public List<Result> getResult() {
        return result;
    }
}
