/*
 * Declares the callbacks a comment-posting presenter uses to report progress, failure and the
 * created comment.
 */
package com.valrator.app.ui.plan.comment.post

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.valrator.model.models.Comment

interface PostCommentMvpView : MvpView {

    fun onPostCommentProgress(shouldShow: Boolean)
    fun onPostCommentFailed(throwable: Throwable)
    fun onPostCommentSuccess(comment: Comment)

}
