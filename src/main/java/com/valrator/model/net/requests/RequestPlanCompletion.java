/*
 * Request body holding one action a user reports about a plan, sent by Gson under the key "act".
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class RequestPlanCompletion {

    public enum Action {
        @SerializedName("on_my_way")
        ON_MY_WAY,

        @SerializedName("i_will_be_late")
        I_WILL_BE_LATE,

        @SerializedName("i_m_there")
        I_M_THERE
    }

    @SerializedName("act")
    private Action mAction;

    public RequestPlanCompletion(Action action) {
        mAction = action;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
