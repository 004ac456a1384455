/*
 * Paged reply whose "data" items are read as Comment objects.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Comment;

import java.util.List;

public class ResponseCommentList extends PagingResponse<Comment> {

    public ResponseCommentList() {
    }

    /**
     * Hands the paging info and the comments straight to PagingResponse.
     */
    public ResponseCommentList(Paging pPagingInfo, List<Comment> pResult) {
        super(pPagingInfo, pResult);
    }
}
