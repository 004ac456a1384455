/*
 * Turns a last-seen timestamp into a short localized label relative to the current time. A future
 * or sub-minute time reads as just now. Today and yesterday get their label prefixed to the clock
 * time. Times within the past week show the weekday name, and older times show the full date.
 */
package com.valrator.app.ui.plan.participants.adapter

import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat
import kotlin.math.abs

class LastSeenDateTimePresentation {
    
    fun getRelativeLastSeenTime(lastSeen: DateTime): String {
        val context = AppContext.get()
        val now = DateTime.now()
        // A last-seen time later than the current clock is treated as just now rather than
        // formatted.
        if (now.isBefore(lastSeen)) {
            return context.getString(R.string.tpm_just_now)
        }
        val duration = Minutes.minutesBetween(lastSeen, now)
        // minutesBetween truncates, so 59 seconds ago gives 0 and still reads as just now.
        return if (abs(duration.minutes) < 1) {
            context.getString(R.string.tpm_just_now)
        } else {
            val startOfToday = DateTime.now().withTimeAtStartOfDay()
            // isAfter is strict, so a time exactly at midnight today fails this test and prints as
            // yesterday 00:00.
            if (lastSeen.isAfter(startOfToday)) {
                context.getString(R.string.tpm_today) + " " + DateTimeFormat.forPattern("HH:mm").print(lastSeen)
            } else if (lastSeen.isAfter(startOfToday.minusDays(1))) {
                context.getString(R.string.tpm_yesterday) + " " + DateTimeFormat.forPattern("HH:mm").print(lastSeen)
            } else if (lastSeen.isAfter(startOfToday.minusDays(6))) {
                DateTimeFormat.forPattern("EEEE HH:mm").print(lastSeen)
            } else {
                DateTimeFormat.forPattern("dd/MM/yyyy HH:mm").print(lastSeen)
            }
        }
    }
}
