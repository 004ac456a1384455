/*
 * Loads one page of plan comments as a preview and passes it to an attached MVP view. The source
 * depends on which identifier is set, and a token takes priority over a plan id. Each response is
 * mapped into CommentPreviewData and then run through AndroidSchedulerTransformer before it
 * reaches the view. Only one load runs at a time, because each call to loadCommentsPreview cancels
 * the previous subscription. Detaching the view cancels it too. createObservable reads planToken,
 * planId and countPerPage only when a load starts, so the setters must run before that call.
 */
package com.valrator.app.ui.plan.comment.list.preview

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.sellevex.toolkit.rx.ObserverAdapter
import com.valrator.basemodule.utils.AndroidSchedulerTransformer
import com.valrator.businessmodel.managers.PlanCommentManager
import com.valrator.model.models.Comment
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription

class CommentsPreviewPresenter(private var countPerPage: Int) : MvpBasePresenter<CommentPreviewMvpView>() {
    private val planCommentManager = PlanCommentManager.getInstance()
    private var loadSubscription: Subscription? = null

    private var planId: String? = null
    fun setPlanId(planId: String) {
        this.planId = planId
    }

    private var planToken: String? = null
    fun setPlanToken(planToken: String?) {
        this.planToken = planToken
    }


    fun setCountPerPage(countPerPage: Int) {
        this.countPerPage = countPerPage
    }

    /**
     * The token path ignores any since time, so newResults is always 0 and since is always null.
     */
    private fun commentsPreviewByToken(countPerPage: Int): Observable<CommentPreviewData> =
            planCommentManager.fetchCommentForPlanByToken(planToken, countPerPage, null, null)
                    .map { response ->
                        val commentPreviewData = CommentPreviewData(totalResults = response.pagingInfo.totalResult,
                                newResults = 0,
                                data = response.result, since = null)
                        commentPreviewData
                    }

    /**
     * The plan id path forwards sinceDateTime. newResults takes the response's totalNew count, and
     * since echoes the argument.
     */
    private fun commentsPreviewByPlanId(countPerPage: Int, sinceDateTime: DateTime?): Observable<CommentPreviewData> =
            planCommentManager.fetchPreviewForPlan(planId, countPerPage, sinceDateTime)
                    .map { response ->
                        val commentPreviewData = CommentPreviewData(totalResults = response.metaInfo.totalResult,
                                newResults = response.metaInfo.totalNew,
                                data = response.result, since = sinceDateTime)
                        commentPreviewData
                    }

    /**
     * If neither identifier is set, the Observable emits nothing, so onNext and onError never run
     * and onCommentsLoad(false) is never sent.
     */
    private fun createObservable(countPerPage: Int, sinceDateTime: DateTime?): Observable<CommentPreviewData> =
            when {
                planToken != null -> commentsPreviewByToken(countPerPage)
                planId != null -> commentsPreviewByPlanId(countPerPage, sinceDateTime)
                else -> Observable.empty<CommentPreviewData>()
            }

    fun loadCommentsPreview(sinceDateTime: DateTime?, isRefresh: Boolean) {
        // On a refresh the loading indicator is not turned on, yet both callbacks below still send
        // onCommentsLoad(false).
        ifViewAttached {
            if (!isRefresh) {
                it.onCommentsLoad(true)
            }
        }

        // Cancelling the previous load first stops a stale, slower response from overwriting a
        // newer one.
        loadSubscription?.unsubscribe()
        loadSubscription = createObservable(countPerPage, sinceDateTime)
                .compose(AndroidSchedulerTransformer())
                .subscribe(object : ObserverAdapter<CommentPreviewData>() {
                    override fun onNext(comments: CommentPreviewData) {
                        super.onNext(comments)
                        ifViewAttached {
                            it.onCommentsLoad(false)
                            it.onCommentsPreviewReady(comments)
                        }
                    }

                    override fun onError(error: Throwable) {
                        super.onError(error)
                        ifViewAttached {
                            it.onCommentsLoad(false)
                            it.onCommentsLoadFail(error)
                        }
                    }
                })
    }

    override fun detachView() {
        super.detachView()
        // Stops any pending result from being delivered after detach, and ifViewAttached guards
        // the callbacks until then.
        loadSubscription?.unsubscribe()
    }

    /**
     * totalResults and newResults are counts from the response, data holds the fetched comments,
     * and since is the cutoff that was used.
     */
    data class CommentPreviewData(val totalResults: Int,
                                  val newResults: Int,
                                  val data: List<Comment>,
                                  val since: DateTime?)
}
