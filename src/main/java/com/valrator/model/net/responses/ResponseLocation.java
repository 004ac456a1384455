/*
 * Reply whose "data" object is read as one Location, kept outside BaseResponse with its own
 * getter.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.Location;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ResponseLocation {

    @SerializedName("data")
    private Location mLocation;

    /**
     * Returns the parsed Location, or null when "data" was absent.
     */
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

}
