/*
 * Answers every plan comment request, whether by plan id or by token, with an Observable that
 * emits one null item and completes; paging and date arguments are ignored, and callers reach it
 * only through instance because the constructor is private.
 */
package com.valrator.businessmodel.managers.managerstubs

import com.valrator.businessmodel.managers.CommentUcc
import com.valrator.model.net.responses.ResponseCommentList
import com.valrator.model.net.responses.ResponseCommentPreview
import org.joda.time.DateTime
import rx.Observable

class PlanCommentManagerStub private constructor() : CommentUcc {

    /**
     * Subscribers receive null as the emitted value, so any mapping over the response must
     * tolerate it.
     */
    override fun fetchPreviewForPlan(planId: String?, countPerPage: Int, sinceDateTime: DateTime?): Observable<ResponseCommentPreview> =
            Observable.just(null)

    override fun fetchCommentForPlan(planId: String, countPerPage: Int, sinceDateTime: DateTime?, untilDateTime: DateTime?): Observable<ResponseCommentList> =
            Observable.just(null)

    override fun fetchCommentForPlanByToken(planToken: String?, countPerPage: Int, sinceDateTime: DateTime?, untilDateTime: DateTime?): Observable<ResponseCommentList> =
            Observable.just(null)

    companion object {
        val instance = PlanCommentManagerStub()
    }
}
