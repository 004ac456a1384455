/*
 * Request body carrying one calendar event id, sent as calendar_event_id.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestSetPlanCalendarEvent(

    @SerializedName("calendar_event_id")
    val calendarEventId: String

)
