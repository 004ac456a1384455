/*
 * Listener interface that receives the comment a user clicked.
 */
package com.valrator.app.ui.plan.comment.list

import com.valrator.model.models.Comment

interface CommentClickListener {
    fun onCommentClicked(comment: Comment)
}
