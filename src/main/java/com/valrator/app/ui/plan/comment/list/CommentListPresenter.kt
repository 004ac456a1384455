/*
 * Loads a plan's comments for the attached CommentMvpView in three flows: a full load or refresh,
 * a fetch of newer comments and a fetch of older ones. All three go through fetchComments, and
 * each response's paging links move the shared since and until cursors that the next fetch of that
 * direction uses. Each flow keeps its own subscription, which is cancelled before that flow runs
 * again and on detachView. The PageProvider calls map refresh, next and previous onto these flows.
 * fetchComments reads the token or id, so one of them should be set before any load.
 */
package com.valrator.app.ui.plan.comment.list

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.sellevex.toolkit.rx.ObserverAdapter
import com.valrator.app.gui.pullers.PageProvider
import com.valrator.basemodule.utils.AndroidSchedulerTransformer
import com.valrator.businessmodel.managers.PlanCommentManager
import com.valrator.model.net.responses.ResponseCommentList
import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rx.Subscription

/**
 * countPerPage is read when each fetch starts, so setCountPerPage only affects fetches started
 * afterwards.
 */
class CommentListPresenter(private var countPerPage: Int):
        MvpBasePresenter<CommentMvpView>(), PageProvider {

    private val planCommentManager: PlanCommentManager = PlanCommentManager.getInstance()
    private var planId: String? = null
    private var planToken: String? = null

    /**
     * Cursor for older comments, taken from pagingInfo.previous; while null, loadMoreComments
     * fetches with no until bound.
     */
    private var untilDateTime: DateTime? = null
    /**
     * Cursor for newer comments, taken from pagingInfo.next; while null, loadNewComments fetches
     * with no since bound.
     */
    private var sinceDateTime: DateTime? = null

    private var loadSubscription: Subscription? = null
    private var loadNewSubscription: Subscription? = null
    private var loadMoreSubscription: Subscription? = null

    fun setPlanId(planId: String) {
        this.planId = planId
    }

    fun setPlanToken(planToken: String) {
        this.planToken = planToken
    }

    fun setCountPerPage(count: Int) {
        this.countPerPage = count
    }

    /**
     * With isRefresh true the view gets neither the loading-state calls nor onCommentsLoadFail, so
     * a failed refresh is not reported to it.
     */
    fun loadComments(isRefresh: Boolean){
        ifViewAttached { view ->
            if (!isRefresh) view.onCommentsLoad(true)
        }

        loadSubscription?.unsubscribe()
        // The fetch has no bounds. doOnNext moves both cursors before the subscriber's onNext, so
        // they are current when the view gets the list. A cursor whose link is absent keeps its
        // old value.
        loadSubscription = fetchComments(null, null).compose(AndroidSchedulerTransformer())
                .doOnNext { comment ->
                    updateUntil(comment)
                    updateSince(comment)
                }
                .subscribe(object : ObserverAdapter<ResponseCommentList>() {
            override fun onNext(t: ResponseCommentList) {
                super.onNext(t)
                val comments = t.result
                ifViewAttached { view ->
                    if (!isRefresh) view.onCommentsLoad(false)
                    val paging = t.pagingInfo
                    val total = paging.totalResult
                    view.onCommentsLoaded(comments, total)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ifViewAttached { view ->
                    if (!isRefresh) {
                        view.onCommentsLoad(false)
                        view.onCommentsLoadFail(e)
                    }
                }
            }
        })


    }

    /**
     * Only the since cursor moves here, so fetching newer comments never disturbs the point from
     * which older ones are fetched. scrollToBottom is passed straight to the view.
     */
    fun loadNewComments(scrollToBottom: Boolean) {
        loadNewSubscription?.unsubscribe()

        ifViewAttached { view -> view.onCommentsNewLoad(true) }

        loadNewSubscription = fetchComments(sinceDateTime, null).compose(AndroidSchedulerTransformer())
                .doOnNext { c ->
                    updateSince(c)
                }.subscribe(object : ObserverAdapter<ResponseCommentList>() {
                    override fun onNext(t: ResponseCommentList) {
                        super.onNext(t)

                        ifViewAttached { view ->
                            view.onCommentsNewLoad(false)
                            val paging = t.pagingInfo
                            val response = t.result
                            val total = paging.totalResult
                            view.onNewCommentsLoaded(response, total, scrollToBottom)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ifViewAttached { view ->
                            view.onCommentsNewLoad(false)
                            view.onCommentsNewLoadFail(e)
                        }

                    }
                })
    }

    /**
     * Mirrors loadNewComments in the other direction: it fetches before untilDateTime and moves
     * only that cursor.
     */
    fun loadMoreComments() {
        loadMoreSubscription?.unsubscribe()
        ifViewAttached { view -> view.onCommentsOlderLoad(true) }

        loadMoreSubscription = fetchComments(null, untilDateTime).compose(AndroidSchedulerTransformer()).doOnNext { c ->
                    updateUntil(c)

                }
                .subscribe(object : ObserverAdapter<ResponseCommentList>() {
                    override fun onNext(t: ResponseCommentList) {
                        super.onNext(t)
                        ifViewAttached { view ->
                            view.onCommentsOlderLoad(false)
                            val response = t.result
                            val paging = t.pagingInfo
                            val total = paging.totalResult
                            view.onOlderCommentsLoaded(response, total)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ifViewAttached { view ->
                            view.onCommentsOlderLoad(false)
                            view.onCommentsOlderLoadFail(e)
                        }
                    }
                })
    }

    // A plan opened by its token is read by token; otherwise by its id.
    private fun fetchComments(since: DateTime?, until: DateTime?) = if (planToken != null) {
        planCommentManager.fetchCommentForPlanByToken(planToken!!, countPerPage, since, until)
    } else {
        planCommentManager.fetchCommentForPlan(planId, countPerPage, since, until)
    }

    // The paging links carry the boundary as a unix timestamp in seconds
    private fun updateUntil(c: ResponseCommentList) {
        if (c.pagingInfo.previous != null) {
            val untilPageValue = StringUtils.substringAfter(c.pagingInfo.previous, "until=")
            val untilTimestamp = java.lang.Long.parseLong(untilPageValue)
            untilDateTime = DateTime(untilTimestamp * 1000, DateTimeZone.UTC)
        }
    }


    /**
     * Same parsing as updateUntil, applied to the next link and its "since=" value.
     */
    private fun updateSince(c: ResponseCommentList) {
        if (c.pagingInfo.next != null) {
            val sincePageValue = StringUtils.substringAfter(c.pagingInfo.next, "since=")
            val sinceTimestamp = java.lang.Long.parseLong(sincePageValue)
            sinceDateTime = DateTime(sinceTimestamp * 1000, DateTimeZone.UTC)
        }
    }

    /**
     * Cancels all three flows so that no pending fetch goes on to move the cursors after the view
     * leaves.
     */
    override fun detachView() {
        super.detachView()

        loadSubscription?.unsubscribe()
        loadNewSubscription?.unsubscribe()
        loadMoreSubscription?.unsubscribe()
    }

    override fun refreshPages() {
        loadComments(true)
    }

    /**
     * The next page means newer comments and the previous page means older ones, matching the
     * since and until cursors.
     */
    override fun loadNextPage() {
        loadNewComments(false)
    }

    override fun loadPreviousPage() {
        loadMoreComments()
    }
}
