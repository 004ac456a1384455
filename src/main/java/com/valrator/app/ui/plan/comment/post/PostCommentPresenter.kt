/*
 * Posts a plan comment through the server API and sends the outcome to the view. The response is
 * mapped to its data field. Progress is shown before the request and hidden only in onError or
 * onCompleted, not in onNext.
 */
package com.valrator.app.ui.plan.comment.post

import com.valrator.app.gui.presenters.MvpRxPresenter
import com.valrator.model.models.Comment
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestComment

class PostCommentPresenter(private val serverApi : ServerApi = ServerApi.getInstance())
    : MvpRxPresenter<PostCommentMvpView, Comment>(){

    fun postComment(planId: String, comment: String) {
        view.onPostCommentProgress(true)
        subscribe(serverApi.postPlanComment(planId, RequestComment(comment))
                .map { it.data })
    }

    override fun onNext(data: Comment) {
        view.onPostCommentSuccess(data)
    }

    override fun onError(e: Throwable) {
        view.onPostCommentProgress(false)
        view.onPostCommentFailed(e)
    }

    /**
     * The success path hides progress here, after onPostCommentSuccess has already run in onNext.
     */
    override fun onCompleted() {
        view.onPostCommentProgress(false)
    }
}
