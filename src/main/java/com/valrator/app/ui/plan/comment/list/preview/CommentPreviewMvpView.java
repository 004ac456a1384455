/*
 * Callbacks that a comments-preview presenter drives: a loading flag, the prepared preview data,
 * and a load failure.
 */
package com.valrator.app.ui.plan.comment.list.preview;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface CommentPreviewMvpView extends MvpView {

    void onCommentsLoad(boolean isLoading);

    void onCommentsPreviewReady(@NonNull CommentsPreviewPresenter.CommentPreviewData comments);

    void onCommentsLoadFail(Throwable throwable);
}
