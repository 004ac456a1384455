/*
 * Decides which reaction buttons a plan screen shows, and sends the user's reaction both as a plan
 * comment and as a completion status. setPlan must run before any click handler, because it stores
 * the plan and works out the contact id that sendStatus needs; without it no status is sent. Each
 * click posts a localised comment through the base class's subscribe, and onNext and onError
 * forward the resulting Comment or error to the view. Each click also fires a separate status
 * request whose outcome is only logged. The two requests run independently, so either can fail
 * while the other succeeds.
 */
package com.valrator.app.gui.presenters

import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import com.valrator.app.gui.views.mvpviews.PlanReactionsMvpView
import com.valrator.model.models.BasePlan
import com.valrator.model.models.Comment
import com.valrator.model.models.CompletionStatus
import com.valrator.model.models.Plan
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestComment
import com.valrator.model.net.requests.RequestPlanCompletion
import org.joda.time.DateTime
import org.joda.time.Minutes
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class PlanReactionsPresenter(
        private val serverApi: ServerApi = ServerApi.getInstance()
) : MvpRxPresenter<PlanReactionsMvpView, Comment>() {

    private var mPlan: Plan? = null
    /**
     * Id used in the status reply: "me" when the user created the plan, the matching invitee's
     * contactId when the user is invited, otherwise null, which makes sendStatus do nothing.
     */
    private var mConnectedUserContactId: String? = null

    fun setPlan(plan: Plan) {
        mPlan = plan

        // Hide all the buttons while the plan start is more than 50 minutes away
        if (plan.planDateTime != null && Minutes.minutesBetween(DateTime.now(), plan.planDateTime).isGreaterThan(Minutes.minutes(50))) {
            // A plan 120 minutes ahead gives 120 > 50 and hides everything; a plan already in the
            // past gives a negative count, so it falls through to the checks below.
            view.toggleAllButtons(false)
            return
        }

        // Plans with no date, or of type AFTERWORK, ASAP or TONIGHT, count as recurring here and
        // reach the final hide-all call.
        val isRecurring = plan.planDateTime == null || plan.planType == BasePlan.PlanType.AFTERWORK || plan.planType == BasePlan.PlanType.ASAP || plan.planType == BasePlan.PlanType.TONIGHT

        // Only non-recurring plans with a place get the reaction buttons
        if (!isRecurring && plan.place != null) {
            var showOnMyWay = true
            var showIllBeLate = true
            var showIMThere = true
            when (plan.completionStatus) {
                CompletionStatus.I_AM_THERE -> {
                    showOnMyWay = false
                    showIllBeLate = false
                    showIMThere = false
                }
                CompletionStatus.I_WILL_BE_LATE -> {
                    showOnMyWay = true
                    showIllBeLate = false
                    showIMThere = true
                }
                CompletionStatus.ON_MY_WAY -> {
                    showOnMyWay = false
                    showIllBeLate = false
                    showIMThere = true
                }
                else -> {}
            }
            // Cleared first so that a contact id from a previously set plan does not carry over to
            // this one.
            mConnectedUserContactId = null
            if (plan.isCreatorConnectedUser) {
                mConnectedUserContactId = "me"
            } else if (plan.invitedUserList.isNotEmpty()) {
                // Only the first invitee flagged as the connected user is used; if none is
                // flagged, the id stays null.
                val connectedUser = plan.invitedUserList.firstOrNull { it.isConnectedUser }
                if (connectedUser != null) {
                    mConnectedUserContactId = connectedUser.contactId.toString()
                }
            }

            view.toggleAllButtons(showOnMyWay || showIllBeLate || showIMThere)
            view.toggleOnMyWay(showOnMyWay)
            view.toggleIllBeLate(showIllBeLate)
            return
        }
        // Reached for recurring plans and for plans without a place.
        view.toggleAllButtons(false)
    }

    fun onOnMyWayClicked(planId: String) {
        val contextApp = AppContext.get()
        val comment = contextApp.getString(R.string.tpm_plan_reaction_on_my_way)

        postComment(planId, comment)

        sendStatus(planId, RequestPlanCompletion.Action.ON_MY_WAY)
        // The buttons are hidden right away, before either request answers, and nothing here shows
        // them again if a request fails.
        view.toggleOnMyWay(false)
        view.toggleIllBeLate(false)
    }

    fun onIllBeLateClicked(planId: String) {
        val contextApp = AppContext.get()
        val comment = contextApp.getString(R.string.tpm_plan_reaction_i_will_be_late)

        postComment(planId, comment)

        sendStatus(planId, RequestPlanCompletion.Action.I_WILL_BE_LATE)
        view.toggleIllBeLate(false)
    }

    fun onImThereClicked(planId: String) {
        val contextApp = AppContext.get()
        val comment = contextApp.getString(R.string.tpm_plan_reaction_im_there)

        postComment(planId, comment)

        sendStatus(planId, RequestPlanCompletion.Action.I_M_THERE)
        view.toggleAllButtons(false)
    }

    private fun postComment(planId: String, comment: String) {
        // The response is unwrapped to its Comment data so that it reaches onNext as that type.
        subscribe(serverApi.postPlanComment(planId, RequestComment(comment))
                .map { it.data })
    }

    private fun sendStatus(planId: String, status: RequestPlanCompletion.Action) {
        val contactId = mConnectedUserContactId
        // Without a contact id from setPlan, no status request is made at all.
        if (contactId != null) {
            // Subscribed directly rather than through subscribe, so its success is ignored, and
            // its errors are only logged and never reach onError or the view.
            serverApi.replyPlanInvitation(planId, contactId, RequestPlanCompletion(status))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                        Timber.e(it, "replyPlanInvitation")
                    })
        }
    }

    override fun onNext(data: Comment) {
        view.onPostCommentSuccess(data)
    }

    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        view.onPostCommentFailed(e)
    }

}
