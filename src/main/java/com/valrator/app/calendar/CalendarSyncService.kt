/*
 * Mirrors the user's plans into the device's default calendar as background work queued through
 * JobIntentService. initSync packs the plans into an intent and enqueues it, and onHandleWork
 * checks calendar permissions, unpacks the plans and runs syncPlansInternal. That pass adds or
 * updates events for dated plans the user attends, then deletes events for refused, undated or
 * cancelled plans. A companion AtomicBoolean marks a running sync, and requests that arrive while
 * it is set are dropped. Each created, matched or removed event id is reported to the server with
 * blocking calls whose failures are only logged.
 */
package com.valrator.app.calendar

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.provider.CalendarContract
import android.support.v4.app.JobIntentService
import android.support.v4.content.ContextCompat
import com.valrator.app.helpers.BranchHelper
import com.valrator.model.models.BasePlan.InvitationStatus
import com.valrator.model.models.Place
import com.valrator.model.models.Plan
import com.valrator.model.net.ServerApi
import com.valrator.model.net.requests.RequestSetPlanCalendarEvent
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.sqrt
import timber.log.Timber

/**
 * Calendar provider access happens only after onHandleWork has checked both calendar permissions
 * through canSync.
 */
@SuppressLint("MissingPermission")
class CalendarSyncService : JobIntentService() {

    companion object {
        /**
         * JobIntentService expects the same job id on every enqueue for this service class.
         */
        private const val JOB_ID = 2
        private const val KEY_PLAN_LIST = "plans"

        /**
         * Shared by all callers through the companion: onHandleWork sets and clears it, and
         * initSync reads it.
         */
        private val syncInProgress = AtomicBoolean(false)

        @JvmStatic
        fun initSync(context: Context, plans: List<Plan>) {
            // A request made while a run is in progress is discarded, not queued, so its plans
            // wait for a later initSync call.
            if (syncInProgress.get()) {
                Timber.d("Sync in progress. Dismissing sync request")
                return
            }

            val intent = Intent(context, CalendarSyncService::class.java)
            // onHandleWork reads the plans back with getParcelableArrayExtra and casts each
            // element to Plan.
            val planList: Array<Plan> = plans.toTypedArray()
            intent.putExtra(KEY_PLAN_LIST, planList)

            JobIntentService.enqueueWork(context, CalendarSyncService::class.java, JOB_ID, intent)
        }

        /**
         * This will take two colors and return the approximate distance between them
         *
         * @param c1 The first color
         * @param c2 The second color
         * @return The approximate distance
         */
        private fun colourDistance(c1: Long, c2: Long): Double {
            // Masks to the low 24 bits so the alpha byte plays no part, e.g. 0xFF123456 becomes
            // 0x123456 before the channels are split.
            return colourDistance(
                    (c1 and 0xffffff).toInt(),
                    (c2 and 0xffffff).toInt()
            )
        }

        /**
         * This will take two colors and return the approximate distance between them
         *
         * @param c1 The first color
         * @param c2 The second color
         * @return The approximate distance
         */
        private fun colourDistance(c1: Int, c2: Int): Double {
            // Color.red, green and blue each extract one 0–255 channel from the packed int.
            return colourDistance(
                    Color.red(c1), Color.green(c1), Color.blue(c1),
                    Color.red(c2), Color.green(c2), Color.blue(c2)
            )
        }

        /**
         * This will take 6 ints, red1, green1, blue1, red2, green2, blue2, and return the approximate
         * distance from those colors
         *
         * @param red1   The first red
         * @param green1 The first green
         * @param blue1  The first blue
         * @param red2   The second red
         * @param green2 The second green
         * @param blue2  The second blue
         * @return The approximate distance of the two colors using the given values
         */
        private fun colourDistance(
                red1: Int, green1: Int, blue1: Int,
                red2: Int, green2: Int, blue2: Int
        ): Double {
            // Weighted RGB distance: the red weight grows and the blue weight shrinks as the mean
            // red rises, and green keeps weight 4. The mean uses integer division. For red 255
            // against 0 with equal green and blue, mean is 127, weight 127/256+2 ≈ 2.496, result ≈
            // sqrt(2.496·65025) ≈ 402.9. Only the ordering of results is used.
            val mean = ((red1 + red2) / 2).toDouble()
            val r = red1 - red2
            val g = green1 - green2
            val b = blue1 - blue2

            return sqrt((mean / 256 + 2.0) * r * r + 4.0 * g * g + (2.0 + (255 - mean) / 256) * b * b)
        }
    }

    /**
     * Its calls are turned blocking below, so they run on the JobIntentService worker thread.
     */
    private val serverApi = ServerApi.getInstance()

    /**
     * One hour, 3,600,000 ms, used both to set new event end times and to match existing events by
     * end time, so changing it stops matching events created with the old length.
     */
    private val defaultEventDuration = TimeUnit.HOURS.toMillis(1).toInt()

    override fun onHandleWork(intent: Intent) {
        // The check comes before the flag is set, so a run without permission leaves the flag
        // untouched.
        if (!canSync()) {
            Timber.d("Cannot start calendar sync cause the app does not have permission")
            return
        }

        try {
            Timber.d("Calendar sync started")
            // Cleared in the finally block even when syncing throws, so a failed run does not
            // block later requests.
            syncInProgress.getAndSet(true)
            // A missing extra or a non-Plan element throws here and is caught below, ending the
            // run with nothing synced.
            val plans = intent.getParcelableArrayExtra(KEY_PLAN_LIST).map {
                it as Plan
            }.toList()
            syncPlansInternal(plans)
        } catch (e: Exception) {
            Timber.e(e, "Error while synchronizing calendar events")
        } finally {
            Timber.d("Calendar sync finished")
            syncInProgress.getAndSet(false)
        }
    }

    private fun hasReadPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasWritePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    private fun canSync(): Boolean {
        return hasReadPermission() && hasWritePermission()
    }

    private fun syncPlansInternal(plans: List<Plan>) {
        //Select only the plans that the user has confirmed or maybe as attendant
        val activePlansWithDate = plans.filter {
            (it.userInvitationStatus == InvitationStatus.CONFIRMED || it.userInvitationStatus == InvitationStatus.MAYBE) &&
                    it.planDateTime != null && !it.isCancelled
        }

        // The calendar is looked up only when something may be added; with no primary calendar
        // found, adds are skipped but the deletion pass below still runs.
        val defaultCalendar = if (!activePlansWithDate.isEmpty()) loadDefaultCalendar() else null
        if (defaultCalendar != null) {
            // Looked up once per run and shared by every event added in the loop.
            val valratorColorKey = loadValratorColorKey(defaultCalendar)

            //Add or update plans in the calendar
            for (plan in activePlansWithDate) {
                addOrUpdatePlan(plan, defaultCalendar, valratorColorKey)
            }
        }

        //Select only the plans that are in the calendar, but the user had declined them or that are not active anymore
        val declinedOrCanceledPlansWithCalendarEvent = plans.filter {
            // A plan whose status is none of CONFIRMED, MAYBE or REFUSED, and that is still dated
            // and not cancelled, falls in neither list, so its event is left as is.
            it.calendarEventId != null &&
                    (it.userInvitationStatus == InvitationStatus.REFUSED || it.planDateTime == null || it.isCancelled)
        }
        for (plan in declinedOrCanceledPlansWithCalendarEvent) {
            deleteEventForPlan(plan)
        }
    }

    private fun addOrUpdatePlan(plan: Plan, calendarInfo: CalendarInfo, colorKey: String? = null) {
        Timber.d("Sync of plan #${plan.planId}: ${plan.what}. The plan calendar event id is ${plan.calendarEventId}")
        if (plan.calendarEventId == null) {
            //Check if the calendar event already exists, but we don't have saved its id in the server
            val existingEvent = findCalendarEventForPlanBySameDateWithSameName(plan)
            // A matching event is reused rather than added again, which avoids a duplicate when its
            // id never reached the server. Its id is sent to the server once more.
            if (existingEvent == null) {
                addPlan(plan, calendarInfo, colorKey)
            } else {
                try {
                    // If this call fails, the event stays unlinked on the server. A later run can
                    // still find it again by its title and time.
                    serverApi.setPlanCalendarEventId(plan.planId, RequestSetPlanCalendarEvent(existingEvent.getAsLong(CalendarContract.Events._ID).toString()))
                            .toBlocking()
                            .single()
                } catch (e: Exception) {
                    Timber.d("Failed to set calendar event id for the plan #${plan.planId}")
                }
            }
        } else {
            // With a saved id, an event that no longer exists in the calendar is not recreated;
            // updatePlan then does nothing.
            updatePlan(plan)
        }
    }

    private fun loadDefaultCalendar(): CalendarInfo? {
        val projection = arrayListOf<String>(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.OWNER_ACCOUNT
        )
        // IS_PRIMARY exists only from API 17, and on older devices getColumnIndex returns -1,
        // which selects the fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            projection.add(CalendarContract.Calendars.IS_PRIMARY)
        }

        val cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                projection.toTypedArray(), null, null, null)
        cursor.use {
            var info: CalendarInfo? = null
            while (it.moveToNext()) {
                // Without the primary flag, the calendar owned by its own account is taken as the default one
                val primaryIndex = it.getColumnIndex(CalendarContract.Calendars.IS_PRIMARY)
                // Indices 2 and 4 are ACCOUNT_NAME and OWNER_ACCOUNT by projection position, so
                // reordering the projection changes what is compared.
                val isPrimary = if (primaryIndex != -1) it.getInt(primaryIndex) > 0 else it.getString(2) == it.getString(4)

                if (isPrimary) {
                    val defaultCalendarId = it.getLong(0)
                    info = CalendarInfo(
                            defaultCalendarId,
                            it.getString(1),
                            it.getString(2),
                            it.getString(3)
                    )
                    break
                }
            }

            // Null when no row qualifies; syncPlansInternal then adds no events.
            return info
        }
    }

    private fun addPlan(plan: Plan, calendarInfo: CalendarInfo, colorKey: String? = null) {
        val values = ContentValues().apply {
            put(CalendarContract.Events.TITLE, plan.what)
            put(CalendarContract.Events.CALENDAR_ID, calendarInfo.id)
            if (colorKey != null) {
                put(CalendarContract.Events.EVENT_COLOR_KEY, colorKey)
            }
            // The non-null assertions rely on syncPlansInternal passing only dated plans; the end
            // is start plus one hour.
            put(CalendarContract.Events.DTSTART, plan.planDateTime!!.millis)
            put(CalendarContract.Events.DTEND, plan.planDateTime!!.plusMillis(defaultEventDuration).millis)
            if (plan.place != null) {
                put(CalendarContract.Events.EVENT_LOCATION, formatPlaceForCalendarEvent(plan.place!!))
            }
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.CUSTOM_APP_PACKAGE, packageName)
            // Blocks until the link is created. A failure propagates out of the sync loop to
            // onHandleWork's catch, which ends the run and skips the remaining plans and all
            // deletions. The link serves as both the app URI and the description.
            val branchLink = BranchHelper().createBranchLink(plan, "calendar").toBlocking().value() as String
            put(CalendarContract.Events.CUSTOM_APP_URI, branchLink)
            put(CalendarContract.Events.DESCRIPTION, branchLink)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
            put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_TENTATIVE)
            put(CalendarContract.Events.HAS_ATTENDEE_DATA, 0)
        }
        // insert returns the new event's URI, and parseId takes its row id, which ties the
        // 30-minute alert reminder to it (HAS_ALARM is set above).
        val eventID: Long = ContentUris.parseId(contentResolver.insert(CalendarContract.Events.CONTENT_URI, values))
        val reminderValues = ContentValues()
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        reminderValues.put(CalendarContract.Reminders.MINUTES, 30)
        contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)

        // A failure is only logged; the next run can still find this event by exact title and time
        // instead of adding a copy.
        try {
            serverApi.setPlanCalendarEventId(plan.planId, RequestSetPlanCalendarEvent(eventID.toString()))
                    .toBlocking()
                    .single()
        } catch (e: Exception) {
            Timber.d("Failed to set calendar event id for the plan #${plan.planId}")
        }
    }

    /**
     * E.g. name "Cafe", street "Main 1", city "Town" gives "Cafe Main 1, Town", and a blank street
     * gives "Cafe Town". With a blank city the street's comma stays at the end. trim drops any
     * leading space left by an empty name.
     */
    private fun formatPlaceForCalendarEvent(place: Place): String {
        val sb = StringBuilder()
        sb.append(place.name)
        if (!place.street.isNullOrBlank()) {
            sb.append(" ")
            sb.append(String.format("%s,", place.street))
        }
        if (!place.city.isNullOrBlank()) {
            sb.append(" ")
            sb.append(place.city)
        }

        return sb.toString().trim()
    }

    /**
     * Only title, time and location are rewritten. The title is always set, and the location is
     * set or cleared. Nothing happens when the saved id matches no event.
     */
    private fun updatePlan(plan: Plan) {
        val calendarEvent = findCalendarEventForPlan(plan)
        if (calendarEvent != null) {
            val contentValues = ContentValues().apply {
                put(CalendarContract.Events.TITLE, plan.what)
            }

            //Only update the calendar event time if it is different than the plan time
            val eventStart = calendarEvent.getAsLong(CalendarContract.Events.DTSTART)
            // When the start is unchanged, DTEND is left alone too, so an end time changed in the
            // calendar is kept.
            if (eventStart != plan.planDateTime!!.millis) {
                with(contentValues) {
                    put(CalendarContract.Events.DTSTART, plan.planDateTime!!.millis)
                    put(CalendarContract.Events.DTEND, plan.planDateTime!!.plusMillis(defaultEventDuration).millis)
                }
            }

            if (plan.place != null) {
                contentValues.put(CalendarContract.Events.EVENT_LOCATION, formatPlaceForCalendarEvent(plan.place!!))
            } else {
                // The cast selects the put(String, String) overload, so the stored value is null
                // and any previous location is cleared.
                contentValues.put(CalendarContract.Events.EVENT_LOCATION, null as String?)
            }

            val updateUri = CalendarContract.Events.CONTENT_URI
            // The id is put into the selection directly and no selection arguments are passed.
            contentResolver.update(updateUri, contentValues, CalendarContract.Events._ID + " = " + calendarEvent.getAsLong(CalendarContract.Events._ID), null)
        }
    }

    /**
     * Restricts the query to event-type colours of the calendar's own account. It returns null
     * when that account has none, and addPlan then leaves EVENT_COLOR_KEY unset.
     */
    private fun loadValratorColorKey(calendarInfo: CalendarInfo): String? {
        // This value is compared only through colourDistance, which ignores its top byte.
        val valratorColor = 0xFF00BE00

        var result: String? = null
        val projection = arrayOf(CalendarContract.Colors.COLOR, CalendarContract.Colors.COLOR_KEY, CalendarContract.Colors.COLOR_TYPE, CalendarContract.Colors.ACCOUNT_NAME, CalendarContract.Colors.ACCOUNT_TYPE)
        val selection = CalendarContract.Colors.COLOR_TYPE + " = " + CalendarContract.Colors.TYPE_EVENT +
                " AND " + CalendarContract.Colors.ACCOUNT_NAME + " = ?" +
                " AND " + CalendarContract.Colors.ACCOUNT_TYPE + " = ?"
        val selectionArgs = arrayOf(calendarInfo.accountName, calendarInfo.accountType)
        val cursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI,
                projection, selection, selectionArgs, null)
        cursor.use {
            val colors = mutableListOf<Pair<String, Long>>()
            while (it.moveToNext()) {
                val color = it.getLong(0)
                val colorKey = it.getString(1)
                colors.add(colorKey to color)
            }
            // The closest calendar color to the app color comes first
            if (colors.size > 1) {
                colors.sortBy { colourDistance(it.second, valratorColor) }
            }
            // The key of the nearest colour, or null when the list is empty.
            result = colors.map {
                it.first
            }.firstOrNull()
        }

        return result
    }

    private fun deleteEventForPlan(plan: Plan) {
        if (plan.calendarEventId == null) {
            return
        }

        Timber.d("Removing plan #${plan.planId}: ${plan.what}")
        // The local event is removed before the server call, so a failed server call below leaves
        // the id on the server after the event is gone.
        contentResolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID + " = " + plan.calendarEventId, null)

        try {
            serverApi.deletePlanCalendarEventId(plan.planId)
                    .toBlocking()
                    .single()
        } catch (e: Exception) {
            Timber.d("Failed to delete calendar event id for the plan #${plan.planId}")
        }
    }

    private fun findCalendarEventForPlan(plan: Plan): ContentValues? {
        return findCalendarEventForPlanByCalendarEventId(plan)
    }

    private fun findCalendarEventForPlanByCalendarEventId(plan: Plan): ContentValues? {
        var result: ContentValues? = null

        val projection = arrayOf(CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.EVENT_LOCATION)
        // Called only from updatePlan, where calendarEventId has been checked as non-null.
        val selection = CalendarContract.Events._ID + " = " + plan.calendarEventId

        val cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                projection, selection, null, null)
        cursor.use {
            // No matching row yields null. Columns are read by their position in the projection
            // above.
            if (!it.moveToFirst()) {
                return result
            }

            result = ContentValues().apply {
                put(CalendarContract.Events._ID, it.getLong(0))
                put(CalendarContract.Events.CALENDAR_ID, it.getLong(1))
                put(CalendarContract.Events.TITLE, it.getString(2))
                put(CalendarContract.Events.DTSTART, it.getLong(3))
                put(CalendarContract.Events.DTEND, it.getLong(4))
                put(CalendarContract.Events.EVENT_LOCATION, it.getString(5))
            }
        }

        return result
    }

    /**
     * Matches only an exact start, an end one default duration later, and an identical title,
     * across every calendar, since there is no CALENDAR_ID filter. An event whose time or title
     * was edited is not found, and only the first match is returned.
     */
    private fun findCalendarEventForPlanBySameDateWithSameName(plan: Plan): ContentValues? {
        if (plan.planDateTime == null) {
            return null
        }

        var result: ContentValues? = null

        val projection = arrayOf(CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.EVENT_LOCATION)
        // The order must follow the three placeholders in the selection: start, end, then title.
        val selectionArgs = arrayOf(
                plan.planDateTime!!.millis.toString(),
                plan.planDateTime!!.plusMillis(defaultEventDuration).millis.toString(),
                plan.what
        )
        val selection = CalendarContract.Events.DTSTART + " = ? " +
                "AND " + CalendarContract.Events.DTEND + " = ? " +
                "AND " + CalendarContract.Events.TITLE + " = ?"

        val cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                projection, selection, selectionArgs, null)
        cursor.use {
            if (!it.moveToFirst()) {
                return result
            }

            result = ContentValues().apply {
                put(CalendarContract.Events._ID, it.getLong(0))
                put(CalendarContract.Events.CALENDAR_ID, it.getLong(1))
                put(CalendarContract.Events.TITLE, it.getString(2))
                put(CalendarContract.Events.DTSTART, it.getLong(3))
                put(CalendarContract.Events.DTEND, it.getLong(4))
                put(CalendarContract.Events.EVENT_LOCATION, it.getString(5))
            }
        }

        return result
    }

    /**
     * Holds the fields read from the chosen calendar row. id becomes each new event's CALENDAR_ID,
     * and accountName and accountType select the colours.
     */
    private data class CalendarInfo (val id: Long,
                                     val name: String,
                                     val accountName: String,
                                     val accountType: String)
}
