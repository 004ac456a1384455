/*
 * Creates a plan from a request builder and logs it to analytics. When the built request has no
 * invitees and the caller allows it, the presenter first looks up the last known location and
 * fetches the user's friends ordered by nearness. It writes their contact ids into the builder and
 * only then creates the plan; otherwise it creates the plan straight away. Both paths end in
 * onNext or onError, which clear the loading state.
 */
package com.valrator.app.gui.presenters

import com.amplitude.api.Amplitude
import com.sellevex.toolkit.utils.ListUtils
import com.valrator.app.gui.views.mvpviews.PlanCreationView
import com.valrator.app.managers.LocationManager
import com.valrator.app.presentationmodels.PlanPresentation
import com.valrator.app.utils.amplitude.AmplitudeEventData
import com.valrator.app.utils.amplitude.AmplitudeHelper
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.model.models.Plan
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.ParamOrder
import com.valrator.model.net.requests.RequestNewPlan

class PlanCreationPresenter(
        private val planManager: PlanManager = PlanManager.sharedInstance,
        private val serverApi: ServerApi = ServerApi.getInstance()
) : MvpRxPresenter<PlanCreationView, Plan>() {

    private val LIMIT_CONTACTS_TO_GET = 0

    fun createPlan(requestNewPlanBuilder: RequestNewPlan.Builder, inviteNearbyFriendsIfNoInvitees: Boolean) {

        view.showPlanPreparationLoading(true)

        // Built here only to test the invitee list; each path below builds the builder again, so
        // later changes to it are included.
        val plan = requestNewPlanBuilder.build()
        if (ListUtils.isEmpty(plan.inviteesIdContactList) && inviteNearbyFriendsIfNoInvitees) {

            subscribe(LocationManager.sharedInstance.lastKnownLocation
                    .flatMap {
                        serverApi.fetchUserFriends(
                                LIMIT_CONTACTS_TO_GET,
                                it.latitude,
                                it.longitude,
                                ParamOrder.NEAREST,
                                null,
                                null
                        )
                    }
                    .map {
                        // Friends without a contact id are dropped and repeats are removed in
                        // first-seen order, so [5, null, 5, 7] becomes [5, 7].
                        it.result.mapNotNull { it.contactId }
                                .distinct()
                    }
                    .onErrorReturn {
                        // A failed location or friends lookup yields an empty list, so the plan is
                        // still created, just without invitees.
                        ArrayList<Int>()
                    }
                    .flatMap {
                        // Mutates the caller's builder before building, so the nearby friends
                        // become the plan's invitees.
                        requestNewPlanBuilder.inviteesContactIdList(ArrayList<Int>(it))
                        return@flatMap planManager.createPlan(requestNewPlanBuilder.build())
                    })
        } else {
            subscribe(planManager.createPlan(requestNewPlanBuilder.build()))
        }
    }

    override fun onNext(data: Plan) {

        val planPresentation = PlanPresentation()

        // Counts invited attendees without a user id; with 3 invitees of whom 1 has no userId,
        // NumberInvitees is "3" and NumberInviteesNonuser is "1".
        val invitedNumber = data.attendeeInvitedList
                .filter { it.userId == null }
                .size

        val what = data.what
        val relativeTime = planPresentation.getRelativeTime(data.planType, data.planDateTime, false)
        // A plan without a place is logged with a fixed label instead of a place name.
        val where = if (data.place != null) data.place!!.name else "PLACE TO BE DEFINED"
        val invitees = data.attendeeInvitedList.size.toString()
        val inviteesNonuser = invitedNumber.toString()

        Amplitude.getInstance()
                .logEvent("CreatePlan – Send plan", AmplitudeHelper.buildEventProperties(
                        AmplitudeEventData("What", what),
                        AmplitudeEventData("When", relativeTime),
                        AmplitudeEventData("Where", where),
                        AmplitudeEventData("NumberInvitees", invitees),
                        AmplitudeEventData("NumberInviteesNonuser", inviteesNonuser)
                ))

        view.showPlanPreparationLoading(false)
        view.showPlanSuccessfullyPrepared(data)
    }

    override fun onError(e: Throwable) {
        view.showPlanPreparationLoading(false)
        view.showPlanPreparedFailed()
    }
}
