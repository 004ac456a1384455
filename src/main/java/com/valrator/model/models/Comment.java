/*
 * Holds one plan comment as Gson reads it from the server's JSON, each field filled from the key
 * in its SerializedName. Author, text and creation time have setters; id, system flag and type
 * have getters alone.
 */
package com.valrator.model.models;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * One comment of a plan. A system comment is written by the server when the plan changes; its
 * type is one of {@link SystemMessageType}.
 */
public class Comment {

    @SerializedName("comment_id")
    int commentId;

    @SerializedName("user")
    UserAccount authorUser;

    @SerializedName("comment")
    String commentMessage;

    @SerializedName("created")
    DateTime createdDateTime;

    /**
     * Stays false when the JSON has no is_system key.
     */
    @SerializedName("is_system")
    boolean systemMessage;

    /**
     * Kept as the raw text of the type key, with no check against SystemMessageType here.
     */
    @SerializedName("type")
    String systemMessageType;

    public int getCommentId() {
        return commentId;
    }

    public UserAccount getAuthorUser() {
        return authorUser;
    }

    public void setAuthorUser(UserAccount authorUser) {
        this.authorUser = authorUser;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public DateTime getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(DateTime createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public boolean isSystemMessage() {
        return systemMessage;
    }

    public String getSystemMessageType() {
        return systemMessageType;
    }
}
