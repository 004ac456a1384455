/*
 * Checks that plans reach the device calendar under Robolectric. Setup registers DeviceCalendar as
 * the calendar content provider, grants calendar permissions, and fills the provider with two
 * calendars of one account and three event colours. Tests either run the app's own paths (the app
 * start, or the details screen's reply buttons) or call sync with plans fetched from the server.
 * After each, they run CalendarSyncService's job through JobWork and read back events, reminders
 * and the plan's calendar_event_id.
 */
package com.valrator.app.services;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.google.gson.JsonElement;
import com.valrator.app.R;
import com.valrator.app.calendar.CalendarSyncService;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.model.models.Plan;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JobWork is installed as a Robolectric shadow for every test in this class.
 */
@Config(shadows = JobWork.class)
public class CalendarSyncTest extends ServicesTestCase {

    /**
     * Job id passed to JobWork.run for CalendarSyncService in every test.
     */
    private static final int JOB_ID = 2;

    private ContentResolver resolver;
    private long primaryCalendar;

    @Before
    public void deviceCalendar() {
        // Registered at the calendar authority, so resolver calls on CalendarContract URIs reach
        // this provider.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        resolver = app().getContentResolver();
        // A non-primary calendar is inserted first, so an event landing in the primary one is not
        // simply the first calendar's.
        calendar("Holidays", 0);
        primaryCalendar = calendar("Ann", 1);
        // Each colour is keyed by "key" plus its hex value; 0xFF33B679 gets keyff33b679, the key
        // the first test expects on its event.
        for (long colour : new long[]{0xFFD50000L, 0xFF33B679L, 0xFF3F51B5L}) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Colors.ACCOUNT_NAME, "ann@example.com");
            values.put(CalendarContract.Colors.ACCOUNT_TYPE, "com.google");
            values.put(CalendarContract.Colors.COLOR_TYPE, CalendarContract.Colors.TYPE_EVENT);
            values.put(CalendarContract.Colors.COLOR_KEY, "key" + Long.toHexString(colour));
            values.put(CalendarContract.Colors.COLOR, colour);
            resolver.insert(CalendarContract.Colors.CONTENT_URI, values);
        }
    }

    /**
     * Returns the new calendar's row id, parsed from the URI the insert returns; primary is 1 or
     * 0.
     */
    private long calendar(String name, int primary) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "ann@example.com");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "ann@example.com");
        values.put(CalendarContract.Calendars.IS_PRIMARY, primary);
        return ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    /**
     * Copies every row the URI yields, with all columns, into ContentValues; try-with-resources
     * closes the cursor before the list is returned.
     */
    private List<ContentValues> rows(Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Hands the plans to initSync and then runs the job, so assertions made right after read a
     * calendar with the work done.
     */
    private void sync(Plan... plans) throws Exception {
        CalendarSyncService.initSync(app(), Arrays.asList(plans));
        JobWork.run(CalendarSyncService.class, JOB_ID);
    }

    @Test
    public void timelineAddsJoinedDatedPlanToPrimaryCalendar() throws Exception {
        String token = account("+32470130001", "Ann", "Lee");
        // The argument is 2 × 24 × 60 = 2880 minutes, two days; start is compared in seconds,
        // since DTSTART equals start times 1000.
        long start = inMinutes(2 * 24 * 60);
        String planId = createPlan(token, "{\"what\":\"Calendar picnic\",\"plan_date\":" + start + "}");
        signInApp(token);

        // Only the app start leads to the sync here; the test passes in no plans.
        startApp();
        JobWork.run(CalendarSyncService.class, JOB_ID);

        List<ContentValues> events = rows(Events.CONTENT_URI);
        assertEquals(1, events.size());
        ContentValues event = events.get(0);
        assertEquals("Calendar picnic", event.getAsString(Events.TITLE));
        assertEquals(start * 1000, (long) event.getAsLong(Events.DTSTART));
        // The event lasts one hour (3600000 ms) and gets a 30-minute reminder on the same event
        // id.
        assertEquals(start * 1000 + 3600000, (long) event.getAsLong(Events.DTEND));
        assertEquals(primaryCalendar, (long) event.getAsLong(Events.CALENDAR_ID));
        assertEquals("keyff33b679", event.getAsString(Events.EVENT_COLOR_KEY));
        String link = event.getAsString(Events.DESCRIPTION);
        assertTrue(link, link.endsWith("/plans/" + planId + "?plan_id=" + planId + "&~channel=calendar&~feature=sharing"));
        ContentValues reminder = rows(CalendarContract.Reminders.CONTENT_URI).get(0);
        assertEquals(event.getAsLong(Events._ID), reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(30, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        // The event's id is stored on the server as the plan's calendar_event_id.
        assertEquals(event.getAsString(Events._ID), planJson(token, planId).get("calendar_event_id").getAsString());
    }

    @Test
    public void eventFollowsInvitationAnswerAndPlanChanges() throws Exception {
        String creator = account("+32470130002", "Bob", "Ray");
        String token = account("+32470130003", "Cid", "Moe");
        long start = inMinutes(3 * 24 * 60);
        String planId = createPlan(creator, "{\"what\":\"Bowling\",\"plan_date\":" + start + ",\"invitees\":[" + contactId(token) + "]}");
        signInApp(token);

        sync(plan(token, planId));
        assertEquals("not answered yet: no event", 0, rows(Events.CONTENT_URI).size());

        server().request(token, "PUT", "/plans/" + planId + "/invitations/me", "{\"act\":\"maybe\"}");
        Plan maybe = plan(token, planId);
        sync(maybe);
        sync(maybe);
        assertEquals("found again by time and title, not added twice", 1, rows(Events.CONTENT_URI).size());
        server().request(token, "DELETE", "/plans/" + planId + "/calendar_event", null);
        sync(plan(token, planId));
        assertEquals("an event found again is linked again", rows(Events.CONTENT_URI).get(0).getAsString(Events._ID),
                planJson(token, planId).get("calendar_event_id").getAsString());

        // The creator renames the plan and moves it 7200 s (two hours) later; the single event is
        // updated in place, both title and start.
        server().request(creator, "PUT", "/plans/" + planId, "{\"what\":\"Bowling night\",\"plan_date\":" + (start + 7200) + "}");
        sync(plan(token, planId));
        List<ContentValues> events = rows(Events.CONTENT_URI);
        assertEquals(1, events.size());
        assertEquals("Bowling night", events.get(0).getAsString(Events.TITLE));
        assertEquals((start + 7200) * 1000, (long) events.get(0).getAsLong(Events.DTSTART));

        // Refusing removes the event and clears the plan's calendar_event_id, which may then be
        // missing or JSON null.
        server().request(token, "PUT", "/plans/" + planId + "/invitations/me", "{\"act\":\"refuse\"}");
        sync(plan(token, planId));
        assertEquals(0, rows(Events.CONTENT_URI).size());
        JsonElement eventId = planJson(token, planId).get("calendar_event_id");
        assertTrue(eventId == null || eventId.isJsonNull());
    }

    /** On the details screen, "I can't" right after "I'm in" takes the event that was added out again. */
    @Test
    public void detailsRepliesAddThenRemoveTheEvent() throws Exception {
        String creator = account("+32470130004", "Bob", "Ray");
        String token = account("+32470130005", "Cid", "Moe");
        String planId = createPlan(creator, "{\"what\":\"Darts\",\"plan_date\":" + inMinutes(3 * 24 * 60) + ",\"invitees\":[" + contactId(token) + "]}");
        signInApp(token);
        // Opens the details screen for the invitee directly from its intent.
        Activity details = AppStart.launch(new PlanDetailsActivityIntentBuilder().planId(planId).build(app()));

        details.findViewById(R.id.tpm_fragment_plan_details_im_in_button).performClick();
        AppStart.idle(1000);
        // Each reply gets 1000 ms of idle time before the job runs, and the event count is checked
        // after each.
        JobWork.run(CalendarSyncService.class, JOB_ID);
        assertEquals(1, rows(Events.CONTENT_URI).size());

        details.findViewById(R.id.tpm_fragment_plan_details_i_cant_button).performClick();
        AppStart.idle(1000);
        JobWork.run(CalendarSyncService.class, JOB_ID);
        assertEquals(0, rows(Events.CONTENT_URI).size());
        JsonElement eventId = planJson(token, planId).get("calendar_event_id");
        assertTrue(eventId == null || eventId.isJsonNull());
    }
}
