/*
 * Generic reply envelope: Gson reads the payload under the JSON key "data" into mData, and each
 * subclass fixes its type through the type argument.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class BaseResponse<Data> {

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
