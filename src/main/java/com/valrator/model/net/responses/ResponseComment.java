/*
 * Reply whose "data" object is read as one Comment.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Comment;

public class ResponseComment extends BaseResponse<Comment> {
}
