/*
 * Registers the app's two notification channels on Android 8.0 and later and reports whether
 * notifications may be shown. One channel is loud and high-importance; the other is low-importance
 * with a silent sound and no vibration. AppNotificationsBuilder posts to these channel IDs, so the
 * channels should exist before notifications are sent. Each creation step first checks any
 * existing channel. It keeps the channel if the importance matches or the user has blocked it, and
 * otherwise deletes and recreates it.
 */
package com.valrator.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationManagerCompat
import timber.log.Timber

class AppNotificationManager(private val context: Context) {
    fun createNotificationChannels() {
        // Channels only exist from API 26 (O), so older versions have nothing to create and rely
        // on per-notification priority instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        createPlansNotificationChannel(notificationManager)
        createMutedPlansNotificationChannel(notificationManager)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createPlansNotificationChannel(notificationManager: NotificationManager) {
        val existingChannel = notificationManager.getNotificationChannel(PLANS_CHANNEL_ID)

        if (existingChannel != null) {
            // Re-registering an existing channel ID does not change its importance, so a mismatch
            // such as DEFAULT is fixed by deleting and recreating it. NONE means the user blocked
            // the channel, and that choice is left in place.
            if (existingChannel.importance != NotificationManager.IMPORTANCE_HIGH &&
                existingChannel.importance != NotificationManager.IMPORTANCE_NONE) {
                notificationManager.deleteNotificationChannel(PLANS_CHANNEL_ID)
            } else {
                Timber.d("Channel already exists")
                return
            }
        }

        // High importance lets these notifications make sound and pop up as heads-up.
        val channel = NotificationChannel(
            PLANS_CHANNEL_ID,
            PLANS_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH)
        channel.description = PLANS_CHANNEL_DESCRIPTION
        channel.enableLights(true)
        channel.setShowBadge(true)
        channel.lightColor = Color.GREEN
        channel.enableVibration(true)

        notificationManager.createNotificationChannel(channel)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createMutedPlansNotificationChannel(notificationManager: NotificationManager) {
        val existingChannel = notificationManager.getNotificationChannel(MUTED_PLANS_CHANNEL_ID)

        if (existingChannel != null) {
            // Same rule as the plans channel, but the expected importance here is LOW.
            if (existingChannel.importance != NotificationManager.IMPORTANCE_LOW &&
                existingChannel.importance != NotificationManager.IMPORTANCE_NONE) {
                notificationManager.deleteNotificationChannel(MUTED_PLANS_CHANNEL_ID)
            } else {
                Timber.d("Channel already exists")
                return
            }
        }

        val channel = NotificationChannel(
            MUTED_PLANS_CHANNEL_ID,
            MUTED_PLANS_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW)
        channel.description = MUTED_PLANS_CHANNEL_DESCRIPTION
        channel.enableLights(true)
        channel.setShowBadge(true)
        channel.lightColor = Color.GREEN
        // Points at a raw resource named silence inside this app's own package, so the channel
        // plays no audible sound.
        channel.setSound(Uri.parse("android.resource://" + context.packageName + "/raw/silence"),
            AudioAttributes.Builder().build())
        // Together with LOW importance, this makes muted-plan notifications arrive without sound
        // or vibration.
        channel.enableVibration(false)

        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Clears every notification this app has posted, across both channels.
     */
    fun removeNotifications() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * On O and later with a channel ID, only that channel's blocked state is checked, not the
     * app-wide switch. An empty ID gives false, and a LOW channel gives true.
     */
    fun areNotificationsEnabled(channelId: String? = null): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
            if (channelId.isEmpty()) {
                return false
            }

            with (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
                val channel = getNotificationChannel(channelId)

                if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                    // Channel is blocked
                    return false
                }
            }

            return true
        }
        else {
            // Used below O, or whenever no channel ID is passed.
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    companion object {
        /**
         * Public because the builder chooses between these IDs; a changed ID becomes a separate
         * channel and users' settings on the old one do not carry over.
         */
        const val PLANS_CHANNEL_ID = "com.constantdevelopments.valrator.PLANS"
        private const val PLANS_CHANNEL_NAME = "Plan updates"
        private const val PLANS_CHANNEL_DESCRIPTION = "Notifications about changes in plans you created or you are invited to"

        const val MUTED_PLANS_CHANNEL_ID = "com.constantdevelopments.valrator.MUTED_PLANS"
        private const val MUTED_PLANS_CHANNEL_NAME = "Muted plan updates"
        private const val MUTED_PLANS_CHANNEL_DESCRIPTION = "Notifications about changes in muted plans"
    }
}
