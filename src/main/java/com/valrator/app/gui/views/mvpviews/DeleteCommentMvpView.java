package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Comment;

import java.util.List;

/**
 * Callbacks for deleting a comment. On success the comment list returned by the request is passed
 * on, not just the deleted comment.
 */
public interface DeleteCommentMvpView extends MvpView {

    /**
     * Comment delete request is sent, therefore we will give feedback to user
     *
     * @param pullToRefresh true while the request is in progress
     */
    void onDeleteCommentProgress(boolean pullToRefresh);

    /**
     * Result of comment delete request with success
     *
     * @param comments list of comments returned by comment delete request
     */
    void onDeleteCommentSuccess(final List<Comment> comments);

    /**
     * Result of comment delete request with error
     *
     * @param e throwable with error message
     */
    void onDeleteCommentFailed(final Throwable e);
}
