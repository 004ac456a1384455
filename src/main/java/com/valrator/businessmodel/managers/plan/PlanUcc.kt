/*
 * Declares the plan operations, each returning an RxJava 1 Observable: creating, listing, fetching
 * details, places and dates, proposing and voting, changing membership, cancelling, editing and
 * sharing plans.
 */
package com.valrator.businessmodel.managers.plan

import com.valrator.model.models.Contact
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanShare
import com.valrator.model.net.requests.RequestNewPlan
import com.valrator.model.presentationmodels.PlanDateListPage
import com.valrator.model.presentationmodels.PlanListPage
import com.valrator.model.presentationmodels.PlanPlaceListPage
import org.joda.time.DateTime
import rx.Observable

interface PlanUcc {
    fun createPlan(requestNewPlan: RequestNewPlan): Observable<Plan>
    fun fetchPlanList(page: Int, fetchPast: Boolean): Observable<PlanListPage>
    fun fetchNewAndRefreshPlanList(): Observable<PlanListPage>
    fun fetchPlanDetailsByToken(token: String):Observable<Plan>
    fun fetchPlanDetails(planId: String):Observable<Plan>
    fun fetchPlanPlaces(planId: String): Observable<PlanPlaceListPage>
    fun fetchPlanDates(planId: String): Observable<PlanDateListPage>
    /**
     * Proposals take a place id or a DateTime, while voting and cancelling a vote take the plan's
     * own planPlaceId or planDateId.
     */
    fun proposePlace(planId: String, placeId: String):Observable<Boolean>
    fun proposeDate(planId: String, date: DateTime):Observable<Boolean>
    fun voteForDate(planId: String, planDateId: String): Observable<Boolean>
    fun voteForPlace(planId: String, planPlaceId: String): Observable<Boolean>
    fun cancelVoteForDate(planId: String, planDateId: String): Observable<Boolean>
    fun cancelVoteForPlace(planId: String, planPlaceId: String): Observable<Boolean>
    /**
     * Membership changes name the contact by an Int id, while plans and places use String ids.
     */
    fun joinPlan(planId: String, contactId: Int): Observable<Boolean>
    fun maybePlan(planId: String, contactId: Int): Observable<Boolean>
    fun leavePlan(planId: String, contactId: Int):Observable<Boolean>
    /**
     * Needs both a token and a plan id, whereas fetchPlanDetailsByToken needs only the token.
     */
    fun connectToPlan(token: String, planId:String): Observable<Plan>
    fun hasUserJoinPlan(user:Contact, plan: Plan): Observable<Boolean>
    fun cancelPlan(plan: Plan):Observable<Plan>
    /**
     * Editing takes RequestNewPlan, the same request type that createPlan uses.
     */
    fun edit(planId:String, editRequest: RequestNewPlan):Observable<Plan>
    fun sharePlan(planId:String,channel:String):Observable<PlanShare>
}
