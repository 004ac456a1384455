/*
 * Turns the plan-related calls of ServerApi into RxJava Observables of plans, page objects or
 * simple Boolean results for the PlanUcc interface. Each method starts one server request and maps
 * the response envelope, either its data field or its result list plus paging total, into what
 * callers expect. Join, leave, maybe and connect first check that SessionManager holds a user id
 * and emit UserNotConnectedException if it does not. Nothing is cached, so every subscription to a
 * returned Observable goes back to the server.
 */
package com.valrator.businessmodel.managers.plan

import com.valrator.basemodule.exceptions.DeveloperException
import com.valrator.businessmodel.exceptions.UserNotConnectedException
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.Contact
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanShare
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.ParamBoolean
import com.valrator.model.net.requests.ProposePlanDateRequest
import com.valrator.model.net.requests.ProposePlanPlaceRequest
import com.valrator.model.net.requests.RequestCancel
import com.valrator.model.net.requests.RequestNewPlan
import com.valrator.model.net.requests.RequestReplyFriendInvitation
import com.valrator.model.net.requests.RequestSharePlan
import com.valrator.model.presentationmodels.PlanDateListPage
import com.valrator.model.presentationmodels.PlanListPage
import com.valrator.model.presentationmodels.PlanPlaceListPage
import org.joda.time.DateTime
import rx.Observable

/**
 * The constructor is private, so the only instance is sharedInstance, built with the default
 * ServerApi and SessionManager singletons.
 */
class PlanManager private constructor(private val serverApi: ServerApi = ServerApi.getInstance(),
                                      private val sessionManager: SessionManager = SessionManager.sharedInstance) : PlanUcc {

    companion object {

        @JvmStatic
        val sharedInstance : PlanManager by lazy {
            PlanManager()
        }
    }

    /**
     * Does the same as fetchPlanList(1, false): the first page, without past plans.
     */
    override fun fetchNewAndRefreshPlanList(): Observable<PlanListPage> {
        return serverApi.fetchPlanList(null, 1, ParamBoolean(false), ParamBoolean(false))
                .map { PlanListPage(it.result, it.pagingInfo.totalResult) }
    }

    override fun fetchPlanList(page: Int, fetchPast: Boolean): Observable<PlanListPage> {
        return serverApi.fetchPlanList(null, page, ParamBoolean(fetchPast), ParamBoolean(false))
                .map { PlanListPage(it.result, it.pagingInfo.totalResult) }
    }

    /**
     * Only the presence of a user id is checked and the id is not sent. The token goes with an
     * empty map body, and the detail fetch for planId starts only after the connect call emits,
     * through flatMap.
     */
    override fun connectToPlan(token: String, planId: String): Observable<Plan> {
        sessionManager.userId?.let {
            return serverApi.connectToPlan(token, HashMap()).flatMap { fetchPlanDetails(planId) }
        }
        return Observable.error(UserNotConnectedException())
    }

    override fun hasUserJoinPlan(user: Contact, plan: Plan): Observable<Boolean> {
        throw DeveloperException("not yet implemented")
    }

    override fun createPlan(requestNewPlan: RequestNewPlan): Observable<Plan> {
        return serverApi.createPlan(requestNewPlan).map { it.data }
    }

    /**
     * The archive reply is sent for the plan's connectedUser contactId. On success the same plan
     * object is emitted unchanged. With no connectedUser, a plain Exception is emitted instead of
     * UserNotConnectedException.
     */
    fun hide(plan: Plan): Observable<Plan> {
        return plan.connectedUser?.let {
            serverApi.replyPlanInvitation(plan.planId, it.contactId, RequestReplyFriendInvitation(RequestReplyFriendInvitation.Action.ARCHIVE))
                    .map { plan }
        } ?: Observable.error(Exception())
    }

    /**
     * doOnNext sets the requested channel on the returned PlanShare, replacing any channel value
     * the server sent.
     */
    override fun sharePlan(planId: String, channel: String): Observable<PlanShare> {
        return serverApi.sharePlan(planId, RequestSharePlan(channel)).map { it.data }
                .doOnNext { it.channel = channel }
    }

    /**
     * joinPlan and maybePlan below follow the same pattern and differ only in the action (REFUSE
     * here, ACCEPT, MAYBE). Each response is replaced by true.
     */
    override fun leavePlan(planId: String, contactId: Int): Observable<Boolean> {
        sessionManager.userId?.let {
            val request = RequestReplyFriendInvitation()
            request.action = RequestReplyFriendInvitation.Action.REFUSE
            return serverApi.replyPlanInvitation(planId, contactId, request)
                    .map { true }
        }
        return Observable.error(UserNotConnectedException())
    }

    override fun joinPlan(planId: String, contactId: Int): Observable<Boolean> {
        sessionManager.userId?.let {
            val request = RequestReplyFriendInvitation()
            request.action = RequestReplyFriendInvitation.Action.ACCEPT
            return serverApi.replyPlanInvitation(planId, contactId, request)
                    .map { true }
        }
        return Observable.error(UserNotConnectedException())
    }

    override fun maybePlan(planId: String, contactId: Int): Observable<Boolean> {
        sessionManager.userId?.let {
            val request = RequestReplyFriendInvitation()
            request.action = RequestReplyFriendInvitation.Action.MAYBE
            return serverApi.replyPlanInvitation(planId, contactId, request)
                    .map { true }
        }
        return Observable.error(UserNotConnectedException())
    }

    override fun edit(planId: String, editRequest: RequestNewPlan): Observable<Plan> {
        return serverApi.updatePlan(planId, editRequest).map { it.data }
    }

    override fun fetchPlanDetails(planId: String): Observable<Plan> {
        return serverApi.fetchPlan(planId).map { it.data }
    }

    override fun fetchPlanDetailsByToken(token: String): Observable<Plan> {
        return serverApi.fetchPlanByToken(token).map { it.data }
    }

    override fun fetchPlanPlaces(planId: String): Observable<PlanPlaceListPage> {
        return serverApi.fetchPlanPlaces(planId)
                .map { PlanPlaceListPage(it.result, it.pagingInfo.totalResult) }
    }

    /**
     * The server's response is discarded. Callers get only true, so they must refetch places to
     * see the new entry.
     */
    override fun proposePlace(planId: String, placeId: String): Observable<Boolean> {
        return serverApi.proposePlace(planId, ProposePlanPlaceRequest(placeId))
                .map { true }
    }

    override fun voteForPlace(planId: String, planPlaceId: String): Observable<Boolean> {
        return serverApi.voteForPlace(planId, planPlaceId, HashMap()).map { true }
    }

    /**
     * Emits false on success, where voteForPlace emits true. cancelVoteForDate does the same for
     * dates.
     */
    override fun cancelVoteForPlace(planId: String, planPlaceId: String): Observable<Boolean> {
        return serverApi.cancelVoteForPlace(planId, planPlaceId).map {false }
    }

    override fun fetchPlanDates(planId: String): Observable<PlanDateListPage> {
        return serverApi.fetchPlanDates(planId).map { PlanDateListPage(it.result, it.pagingInfo.totalResult)}
    }

    override fun proposeDate(planId: String, date: DateTime): Observable<Boolean> {
        return serverApi.proposeDate(planId, ProposePlanDateRequest(date))
                .map { true }
    }

    override fun voteForDate(planId: String, planDateId: String): Observable<Boolean> {
        return serverApi.voteForDate(planId, planDateId, HashMap())
                .map { true }
    }

    override fun cancelVoteForDate(planId: String, planDateId: String): Observable<Boolean> {
        return serverApi.cancelVoteForDate(planId, planDateId)
                .map { false }
    }

    /**
     * Emits the plan that was passed in, not a server copy, so its fields do not show the
     * cancellation.
     */
    override fun cancelPlan(plan: Plan): Observable<Plan> {
        return serverApi.cancelPlan(plan.planId, RequestCancel(true))
                .map { plan }
    }
}
