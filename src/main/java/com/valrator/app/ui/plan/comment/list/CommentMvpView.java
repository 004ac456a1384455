/*
 * Callbacks a presenter uses to report three kinds of comment load, namely initial, older and new,
 * each with a loading flag, a result batch carrying the total item count, and a failure.
 */
package com.valrator.app.ui.plan.comment.list;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Comment;

import java.util.List;

public interface CommentMvpView extends MvpView {

	void onCommentsLoaded(List<Comment> data, int totalItems);

	void onOlderCommentsLoaded(List<Comment> data, int totalItems);

	void onNewCommentsLoaded(List<Comment> data, int totalItems, boolean isMineComment);

	void onCommentsLoadFail(Throwable error);

	void onCommentsOlderLoadFail(Throwable error);

	void onCommentsLoad(boolean isLoading);

	void onCommentsOlderLoad(boolean isLoading);

	void onCommentsNewLoad(boolean isLoading);

	void onCommentsNewLoadFail(Throwable error);

}
