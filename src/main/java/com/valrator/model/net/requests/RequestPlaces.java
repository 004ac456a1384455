/*
 * Request body carrying a list of place ids, which Gson serializes as an array under the key
 * "places".
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class RequestPlaces {

    @SerializedName("places")
    private List<Integer> mPlaceIdList;

    /**
     * Stores the list as given, without copying it.
     */
    public void setPlaceIdList(List<Integer> pPlaceIdList) {
        mPlaceIdList = pPlaceIdList;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
