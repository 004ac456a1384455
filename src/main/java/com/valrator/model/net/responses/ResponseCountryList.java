/*
 * Reply whose "data" array is read directly into a list of Country, without going through
 * BaseResponse.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.Country;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseCountryList {

    @SerializedName("data")
    private List<Country> mCountryList;

    /**
     * Returns null if the reply had no "data" key.
     */
    public List<Country> getCountryList() {
        return mCountryList;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }


}
