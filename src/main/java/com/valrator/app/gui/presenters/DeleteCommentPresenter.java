/*
 * Deletes a comment from a plan on the server and gives the view the comment list the server
 * returns. Progress is raised before the call and lowered in onCompleted or onError, so onNext
 * only delivers the list.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.DeleteCommentMvpView;
import com.valrator.model.models.Comment;
import com.valrator.model.net.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class DeleteCommentPresenter extends MvpRxPresenter<DeleteCommentMvpView, List<Comment>> {
    public void deleteComment(String planId, int commentId){
        getView().onDeleteCommentProgress(true);
        subscribe(
                ServerApi.getInstance().deletePlanComment(planId, commentId)
                        .map(responseCommentList -> {
                            // A null response becomes an empty list, so in that case the view gets
                            // a list rather than null.
                            if (responseCommentList == null) {
                                return new ArrayList<>();
                            } else {
                                return responseCommentList.getResult();
                            }
                        })
        );
    }

    @Override
    protected void onNext(List<Comment> comments) {
        getView().onDeleteCommentSuccess(comments);
    }

    @Override
    protected void onError(Throwable e) {
        getView().onDeleteCommentProgress(false);
        getView().onDeleteCommentFailed(e);
    }

    @Override
    protected void onCompleted() {
        // Progress is cleared here, after onNext; onError clears it when the stream ends in an error.
        getView().onDeleteCommentProgress(false);
    }
}
