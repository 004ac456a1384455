/*
 * Request body answering a friend invitation with one action, sent by Gson under the key "act".
 */
package com.valrator.model.net.requests;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class RequestReplyFriendInvitation {

    public enum Action {
        @SerializedName("accept")
        ACCEPT,

        @SerializedName("refuse")
        REFUSE,

        @SerializedName("maybe")
        MAYBE,

        @SerializedName("archive")
        ARCHIVE
    }

    @SerializedName("act")
    private Action mAction;

    /**
     * Leaves the action null until setAction is called; by default Gson omits null fields, so
     * "act" would then be missing.
     */
    public RequestReplyFriendInvitation() {
    }

    public RequestReplyFriendInvitation(Action pAction) {
        mAction = pAction;
    }

    public void setAction(Action pAction) {
        mAction = pAction;
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
