/*
 * Handles Firebase Cloud Messaging for the app. A new token is passed to a registration work
 * queue. Each incoming data message goes through these steps in order: an optional plan is parsed
 * from JSON, type-specific handling runs, a notification may be shown, the launcher badge is
 * updated, and an EventPushNotificationReceived is posted on the bus. Notifications are skipped
 * when the activity that already shows the same content is the one recorded as resumed.
 */
package com.valrator.app.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import com.valrator.app.TpmApplication
import com.valrator.app.bus.events.EventPushNotificationReceived
import com.valrator.app.gui.activities.MainActivity
import com.valrator.app.notifications.AppNotificationsBuilder
import com.valrator.app.ui.plan.details.PlanDetailsActivity
import com.valrator.basemodule.bus.BusProvider
import com.valrator.basemodule.utils.AndroidSchedulerTransformer
import com.valrator.businessmodel.managers.plan.PlanManager
import com.valrator.model.models.Plan
import com.valrator.model.net.GsonFactory
import com.valrator.model.net.ServerApi

import me.leolin.shortcutbadger.ShortcutBadger

import timber.log.Timber

import java.util.HashMap

class MyFcmListenerService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The application context is used rather than the service so the queued work does not
        // depend on this service instance.
        PushNotificationDeviceRegistrationIntentService.enqueueWork(AppContext.get(), token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Message
        val data = message.data
        // Used only to turn the optional "plan" field, a JSON string, into a Plan; a missing field
        // leaves plan null.
        val gson = GsonFactory.newInstance()

        // Plan ID
        val planId = data.get("plan_id")

        // Message body
        val body = data.get("body") ?: ""

        // Message title
        var title = data.get("title") ?: ""

        // Plan
        val plan =
            data.get("plan")?.let { planJson ->
                gson.fromJson(planJson, Plan::class.java)
            }

        // Notification type
        if(data.containsKey("notification_type")) {
            // Runs before the notification and badge steps; its exceptions are caught inside, so
            // the later steps still run.
            onNotificationReceived(plan, data.get("notification_type")!!)
        }

        // Notification, using the app name when the title is missing
        if(!title.isEmpty() || !body.isEmpty()) {
            // A body without a title falls back to the app name. A message with neither shows
            // nothing but still updates the badge and posts the event.
            if(title.isEmpty()) {
                title = getString(R.string.tpm_app_name)
            }

            sendNotification(title, body, planId, plan)
        }

        // Badge counter
        val badgeAmountStr = data.get("badge") ?: "0"
        // A missing badge becomes "0". A non-numeric value parses to null. Both cases clear the
        // badge: "3" sets 3, while "0" or "abc" removes it.
        val badgeAmountInt = badgeAmountStr.toIntOrNull()
        if(badgeAmountInt!=null && badgeAmountInt!=0) {
            ShortcutBadger.applyCount(AppContext.get(), badgeAmountInt)
        } else {
            ShortcutBadger.removeCount(AppContext.get())
        }

        // Notify receivers
        BusProvider.getBus().post(EventPushNotificationReceived(planId))
    }

    /**
     * Only the "invitation" type does anything. It reports the invitation for the parsed plan as
     * received to the server, passing "me" and an empty map. Success and failure are only logged,
     * and any other type is ignored.
     */
    private fun onNotificationReceived(plan: Plan?, notificationType: String) {
        try {
            if (notificationType == "invitation") {
                if (plan != null) {
                    ServerApi.getInstance().notifyInvitationReceived(plan.planId, "me", HashMap())
                        .compose(AndroidSchedulerTransformer())
                        .subscribe(
                            { response ->
                                Timber.d("Server notified about invitation for plan " + plan.planId + " received")
                            },
                            { error ->
                                Timber.e(
                                    error,
                                    "Cannot notify server about invitation for plan " + plan.planId + " received"
                                )
                            }
                        )
                }
                else {
                    Timber.w("Received invitation, but the plan is null")
                }
            }
        }
        catch (e: Exception) {
            Timber.e(e, "Cannot process notification type")
        }
    }

    /**
     * A null or blank plan ID gives a timeline notification. A plan ID with a parsed plan gives a
     * plan notification. A plan ID without a plan fetches the plan first. Each case compares the
     * resumed activity's simple class name with the screen that would show that content.
     */
    private fun sendNotification(title: String, message: String, planId: String?, plan: Plan?) {
        val notificationsBuilder = AppNotificationsBuilder(this)
        if(planId==null || planId.isBlank()) {
            if(TpmApplication.getActivityResumed()!=MainActivity::class.java.simpleName) {
                notificationsBuilder.buildTimelineNotification(title, message)
            }
        }
        else if(plan != null) {
            if(TpmApplication.getActivityResumed()!=PlanDetailsActivity::class.java.simpleName){
                notificationsBuilder.buildPlanNotification(title, message, plan)
            }
        }
        else {
            // The resumed activity is checked when the fetch completes, not when the message
            // arrived. A cancelled plan gets a timeline notification instead of a plan one, and a
            // failed fetch shows nothing.
            PlanManager.sharedInstance.fetchPlanDetails(planId)
                .compose(AndroidSchedulerTransformer())
                .subscribe(
                    { fetchedPlan ->
                        if(fetchedPlan.isCancelled) {
                            if(TpmApplication.getActivityResumed()!=MainActivity::class.java.simpleName) {
                                notificationsBuilder.buildTimelineNotification(title, message)
                            }
                        }
                        else if(TpmApplication.getActivityResumed()!=PlanDetailsActivity::class.java.simpleName){
                            notificationsBuilder.buildPlanNotification(title, message, fetchedPlan)
                        }
                    },
                    { error ->
                        Timber.e(error, "Cannot fetch plan details")
                    }
                )
        }
    }
}
