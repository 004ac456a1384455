/*
 * Builds and posts notifications for plan updates and for general timeline events. Both public
 * methods take the caller's ID or the next value from NotificationId, pick the activity to open,
 * and hand off to sendNotification. That method chooses the channel by mute state and sets sound
 * and priority for older devices. When showReactions allows, it adds reaction buttons that start
 * PlanReactionIntentService and records the notification's text in the application-wide map, then
 * posts it. The notification ID is carried into both the content intent and the reaction intents,
 * so the receiving code can tell which notification was used.
 */
package com.valrator.app.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import com.valrator.app.R
import com.valrator.app.TpmApplication
import com.valrator.app.gui.activities.MainActivity
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder
import com.valrator.app.utils.NotificationData
import com.valrator.app.utils.NotificationsHelper
import com.valrator.model.models.BasePlan
import com.valrator.model.models.CompletionStatus
import com.valrator.model.models.Plan
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.Minutes

class AppNotificationsBuilder(private val context: Context) {
    private fun createIntentForPlanDetails(plan: Plan, notificationId: Int): Intent {
        return PlanDetailsActivityIntentBuilder()
            .planId(plan.planId)
            .openedFromNotification(true)
            .notificationId(notificationId)
            .build(context)
    }

    private fun createIntentForPlanList(): Intent {
        // CLEAR_TOP reuses an existing MainActivity and drops the activities above it instead of
        // stacking another copy.
        return MainActivity.createIntentFromNotification(context).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    fun buildTimelineNotification(title: String, body: String?, notificationId: Int? = null) {
        // Passing an ID already on screen replaces that notification, because notify reuses the
        // ID; null asks for a fresh one.
        val newNotificationId = notificationId ?: NotificationId.getId()
        sendNotification(title, body, createIntentForPlanList(), null, newNotificationId)
    }

    fun buildPlanNotification(title: String, body: String?, plan: Plan, notificationId: Int? = null) {
        val newNotificationId = notificationId ?: NotificationId.getId()
        // The ID is settled first because the details intent embeds it.
        sendNotification(title, body, createIntentForPlanDetails(plan, newNotificationId), plan, newNotificationId)
    }

    private fun createGroupIdForPlan(plan: Plan?): String? {
        // All notifications for one plan share a group key, for example planId 42 gives
        // "valrator.notifications.groups.plan#42". Without a plan there is no group.
        return if (plan == null) null else "valrator.notifications.groups.plan#${plan.planId}"
    }

    private fun sendNotification(title: String, body: String?, intent: Intent, plan: Plan?, notificationId: Int) {
        // The activity is started from outside any activity, so it needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = UUID.randomUUID().toString() // Random action keeps each notification's PendingIntent distinct
        // The request code is 0, so the random action set above is the only thing keeping these
        // PendingIntents apart.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        // Timeline notifications with no plan go to the plans channel; only a currently muted plan
        // uses the muted channel. On O and later, the channel governs sound and importance.
        val channelId = when {
            plan == null -> AppNotificationManager.PLANS_CHANNEL_ID
            plan.isCurrentlyMuted -> AppNotificationManager.MUTED_PLANS_CHANNEL_ID
            else -> AppNotificationManager.PLANS_CHANNEL_ID
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.tpm_notifications_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(context, R.color.tpm_primary))
            .setCategory(Notification.CATEGORY_SOCIAL)
            .setGroup(createGroupIdForPlan(plan))
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pendingIntent)

        // Priority and sound only take effect below O, where there are no channels; they mirror
        // the two channel setups.
        if (plan != null && plan.isCurrentlyMuted) {
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(Uri.parse("android.resource://" + context.packageName + "/raw/silence"))
        }
        else {
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH).setSound(defaultSoundUri)
        }

        // showReactions returns false for a null plan, so plan!! cannot fail below.
        if (showReactions(plan)) {
            val buttonsVisibility = NotificationsHelper.getButtonsVisibility(plan!!.completionStatus, title, body)

            if (buttonsVisibility[0]) {
                builder.addAction(
                    R.drawable.ic_mail_white_24dp,
                    context.getString(R.string.tpm_plan_reaction_short_on_my_way),
                    createReactionPendingIntent(plan, CompletionStatus.ON_MY_WAY, notificationId, title, body))
            }
            if (buttonsVisibility[1]) {
                builder.addAction(
                    R.drawable.ic_mail_white_24dp,
                    context.getString(R.string.tpm_plan_reaction_short_i_will_be_late),
                    createReactionPendingIntent(plan, CompletionStatus.I_WILL_BE_LATE, notificationId, title, body))
            }
            if (buttonsVisibility[2]) {
                builder.addAction(
                    R.drawable.ic_mail_white_24dp,
                    context.getString(R.string.tpm_plan_reaction_short_im_there),
                    createReactionPendingIntent(plan, CompletionStatus.I_AM_THERE, notificationId, title, body))
            }

            // Stored only when buttons are shown, keyed by the ID as a string. A reused ID
            // overwrites the earlier entry.
            TpmApplication.getNotificationDatas()[notificationId.toString()] = NotificationData(plan.planId, title, body)
        }

        showNotification(builder, notificationId)
    }

    private fun createReactionPendingIntent(plan: Plan, completionStatus: CompletionStatus, notificationId: Int,
                                            notificationTitle: String, notificationMessage: String?): PendingIntent {
        val intent = PlanReactionIntentService.createIntent(context, plan, completionStatus,
            notificationId, notificationTitle, notificationMessage)
        // The status as action keeps the three buttons' PendingIntents apart. The notification ID
        // as request code keeps each notification's buttons apart.
        intent.action = completionStatus.name
        // With FLAG_UPDATE_CURRENT, a button matching an earlier one with the same ID and status
        // gets the new extras, so it carries the current title and message.
        return PendingIntent.getService(context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun showReactions(plan: Plan?): Boolean {
        if (plan == null || plan.isCancelled) {
            return false
        }

        if (plan.planDateTime != null) {
            // A plan two hours away is 120 minutes, which is more than 50, so there are no
            // buttons; one 30 minutes away passes. Past plans give negative minutes and also pass.
            if (Minutes.minutesBetween(DateTime.now(), plan.planDateTime).isGreaterThan(Minutes.minutes(50))) {
                return false
            }
        }

        // Buttons also need a set time, a place, and a plan type other than AFTERWORK, ASAP or
        // TONIGHT.
        return plan.planDateTime != null
            && plan.planType != BasePlan.PlanType.AFTERWORK
            && plan.planType != BasePlan.PlanType.ASAP
            && plan.planType != BasePlan.PlanType.TONIGHT
            && plan.place != null
    }

    private fun showNotification(builder: NotificationCompat.Builder, notificationId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting with an ID already on screen replaces that notification.
        notificationManager.notify(notificationId, builder.build())
    }
}
