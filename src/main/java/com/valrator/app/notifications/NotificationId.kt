/*
 * Hands out notification IDs from a counter persisted with Hawk under "notificationId", starting
 * at 1 and wrapping to 0 before Int.MAX_VALUE.
 */
package com.valrator.app.notifications

import com.orhanobut.hawk.Hawk

object NotificationId {
    fun getId(): Int {
        val previousNotificationId = Hawk.get("notificationId", 0)
        var currentNotificationId = previousNotificationId + 1
        if (currentNotificationId == Int.MAX_VALUE) currentNotificationId = 0
        Hawk.put("notificationId", currentNotificationId)
        return currentNotificationId
    }
}
