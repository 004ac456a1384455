/*
 * Handles a quick reaction chosen from a plan notification. createIntent packs the plan, the
 * chosen completion status and the notification details into extras, and onHandleIntent reads them
 * on the service's worker thread. For the three supported statuses it fetches the plan again and
 * sends the user's completion reply when a contact id is found. It then posts a matching comment,
 * broadcasts it on the bus, opens plan details and rebuilds the notification. Any failure is
 * logged, and plan details opens instead with the status and notification id on a fresh task.
 */
package com.valrator.app.notifications

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.valrator.app.R
import com.valrator.app.bus.EventNewComment
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder
import com.valrator.basemodule.bus.BusProvider
import com.valrator.model.models.CompletionStatus
import com.valrator.model.models.Plan
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestComment
import com.valrator.model.net.requests.RequestPlanCompletion
import com.valrator.model.net.requests.RequestPlanCompletion.Action
import timber.log.Timber

class PlanReactionIntentService : IntentService("PlanReactionIntentService") {

    /**
     * Accepts only the ordinals of the three statuses that getAction and getCommentMessage map.
     * Any other status makes onHandleIntent return before any network call, so their else branches
     * are not reached from here.
     */
    private fun isStatusSupported(statusInt: Int) : Boolean {
        val supportedStatus = arrayListOf(
                CompletionStatus.I_WILL_BE_LATE.ordinal,
                CompletionStatus.ON_MY_WAY.ordinal,
                CompletionStatus.I_AM_THERE.ordinal
        )
        return supportedStatus.contains(statusInt)
    }

    override fun onHandleIntent(intent: Intent?) {
        val plan = intent!!.getParcelableExtra<Plan>(EXTRA_PLAN)
        val planId = plan.planId
        val status = intent.getSerializableExtra(EXTRA_COMPLETION_STATUS) as CompletionStatus
        // Falls back to 0 when the extra is missing.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)
        val notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE)
        val notificationMessage = intent.getStringExtra(EXTRA_NOTIFICATION_MESSAGE)

        if (!isStatusSupported(status.ordinal)) {
            return
        }

        try {
            val serverApi = ServerApi.getInstance()
                // Blocking calls work here because onHandleIntent runs off the main thread, and
                // first() waits for the first emitted value. Inside the try block, the fetched
                // plan shadows the one read from the extras.
                val response = serverApi.fetchPlan(planId).map { it.data }.toBlocking().first()

                val plan = with(response) {
                    // The reply is sent only when a contact id is found. completionStatus is set
                    // on the fetched plan only after the reply call returns, so a failed reply
                    // jumps to the catch without changing it.
                    val contactId = getContactId(this)
                    if (contactId != null) {
                        val action = getAction(status)
                        serverApi.replyPlanInvitation(response.planId, contactId, RequestPlanCompletion(action)).toBlocking().first()
                        completionStatus = status
                    }
                    response
                }
            val commentMessage = getCommentMessage(this, status)
            val newComment = serverApi.postPlanComment(plan.planId, RequestComment(commentMessage))
                    .map { it.data }
                    .toBlocking().first()
            // When connectedUser is null, the comment time is not recorded and the event is still
            // posted.
            plan.connectedUser?.lastAccess = newComment.createdDateTime
            BusProvider.getBus().post(EventNewComment(newComment, plan.planId))

            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            startActivity(PlanDetailsActivityIntentBuilder().plan(plan).planId(plan.planId).openedFromNotification(true).build(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

            val builder = AppNotificationsBuilder(this)
            builder.buildPlanNotification(notificationTitle, notificationMessage, plan, notificationId)

        } catch (ex: Exception) {
            Timber.e(ex, "Cannot update plan reaction")
            // This branch uses the plan from the extras, because the fetched plan is scoped to the
            // try block. It also passes the notification id and the status name, which the success
            // path omits, and CLEAR_TASK replaces any existing task.
            val intent = PlanDetailsActivityIntentBuilder().plan(plan).planId(plan.planId).openedFromNotification(true)
                    .notificationId(notificationId).completionStatus(status.name).build(this)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    companion object {

        private const val EXTRA_PLAN = "plan"
        private const val EXTRA_COMPLETION_STATUS = "status"
        private const val EXTRA_NOTIFICATION_ID = "notificationId"
        private const val EXTRA_NOTIFICATION_TITLE = "notificationTitle"
        private const val EXTRA_NOTIFICATION_MESSAGE = "notificationMessage"

        /**
         * notificationMessage may be null. The keys used here must match the ones read in
         * onHandleIntent.
         */
        fun createIntent(context: Context, plan: Plan, status: CompletionStatus, notificationId: Int, notificationTitle: String, notificationMessage: String?): Intent {
            val intent = Intent(context, PlanReactionIntentService::class.java)
            intent.putExtra(EXTRA_PLAN, plan)
            intent.putExtra(EXTRA_COMPLETION_STATUS, status)
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId)
            intent.putExtra(EXTRA_NOTIFICATION_TITLE, notificationTitle)
            intent.putExtra(EXTRA_NOTIFICATION_MESSAGE, notificationMessage)
            return intent
        }

        /**
         * If the connected user created the plan, the literal "me" is returned. Otherwise the
         * contactId of the first invited user marked as connected is returned as a string, or null
         * when there is none, and then no reply is sent.
         */
        private fun getContactId(plan: Plan) : String? {
            if (!plan.isCreatorConnectedUser) {
                return plan.invitedUserList.firstOrNull { it.isConnectedUser }?.contactId?.toString()
            }
            return "me"
        }

        private fun getAction(status: CompletionStatus) : RequestPlanCompletion.Action {
            return when (status) {
                CompletionStatus.I_AM_THERE -> Action.I_M_THERE
                CompletionStatus.ON_MY_WAY -> Action.ON_MY_WAY
                CompletionStatus.I_WILL_BE_LATE -> Action.I_WILL_BE_LATE
                else -> throw IllegalStateException("Developer error: status not supported")
            }
        }

        private fun getCommentMessage(context: Context, status: CompletionStatus) : String {
            return when (status) {
                CompletionStatus.I_AM_THERE -> context.getString(R.string.tpm_plan_reaction_im_there)
                CompletionStatus.I_WILL_BE_LATE -> context.getString(R.string.tpm_plan_reaction_i_will_be_late)
                CompletionStatus.ON_MY_WAY -> context.getString(R.string.tpm_plan_reaction_on_my_way)
                else -> throw IllegalStateException("Developer error: status not supported")
            }
        }
    }
}
