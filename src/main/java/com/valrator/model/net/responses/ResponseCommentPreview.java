/*
 * Comment preview reply: "data" holds a list of Comment, and "meta" holds MetaInfo with the time
 * of the last action, the total count and the count of new comments. It does not extend
 * PagingResponse, because its meta object uses different keys.
 */
package com.valrator.model.net.responses;

import com.google.gson.annotations.SerializedName;
import com.valrator.model.models.Comment;

import java.util.List;

import org.joda.time.DateTime;

public class ResponseCommentPreview {

    /**
     * MetaInfo is an inner, non-static class, so creating one outside Gson needs an enclosing
     * ResponseCommentPreview instance.
     */
    public class MetaInfo {

        @SerializedName("last_action")
        private DateTime lastAction;

        @SerializedName("total_results")
        private int totalResult;

        @SerializedName("total_new")
        private int totalNew;

        public int getTotalResult() {
            return totalResult;
        }

        public int getTotalNew() {
            return totalNew;
        }

        public DateTime getLastAction() {
            return lastAction;
        }
    }

    @SerializedName("meta")
    private MetaInfo metaInfo;

    @SerializedName("data")
    private List<Comment> result;

    public ResponseCommentPreview() {
    }

    public ResponseCommentPreview(MetaInfo pMetaInfo, List<Comment> pResult) {
        metaInfo = pMetaInfo;
        result = pResult;
    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    public List<Comment> getResult() {
        return result;
    }
}
