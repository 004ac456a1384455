/*
 * Drives the time poll screen under Robolectric against the server. Each test builds a fresh plan,
 * seeds dates and votes over the server API, opens the poll through the plan details screen as Ann
 * or Bob, and checks rows, toasts and the server's dates and plan. Dates come from at as epoch
 * seconds. New dates are entered through pick in the dialog the add row opens, so both land on the
 * same local hour.
 */
package com.valrator.app.polls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrator.app.R;
import com.valrator.app.ui.plan.doodles.time.TimeDoodleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time poll of Ann's plan. */
public class TimePollTest extends PlanTestCase {

    private static final long DAY = 86400;

    /** An hour on a coming day, in epoch seconds, as the device's clock shows it. */
    private static long at(int daysAhead, int hour) {
        // Counts days from the current local date, then sets the hour and zeroes the smaller
        // fields; at(1, 18) is tomorrow at 18:00:00.000 on the device's clock, converted from
        // milliseconds to seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private Activity openTimePoll(String token) {
        Activity details = openDetails(token);
        Activity poll = open(details, details.findViewById(R.id.tpm_fragment_plan_details_time_text_view));
        assertEquals(TimeDoodleActivity.class, poll.getClass());
        return poll;
    }

    private static ViewGroup rows(Activity poll) {
        return poll.findViewById(R.id.proposedDatesList);
    }

    private JsonArray dates() {
        return list(server().request(ann, "GET", "/plans/" + planId + "/dates", null));
    }

    /**
     * Proposes as Ann, takes the last listed date as the new one, and returns its plan_date_id for
     * the vote paths.
     */
    private String proposeDate(long date) {
        post(ann, "/dates", "{\"plan_date\":" + date + "}");
        JsonArray dates = dates();
        return dates.get(dates.size() - 1).getAsJsonObject().get("plan_date_id").getAsString();
    }

    /** Picks that day and hour in the date and time dialog and confirms. */
    private static void pick(int daysAhead, int hour) {
        // Uses the latest alert dialog: the first child of its custom frame holds the date picker
        // and then the time picker. Minutes are set to 0 so the confirmed value equals
        // at(daysAhead, hour).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) content.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) content.getChildAt(1)).setHour(hour);
        ((TimePicker) content.getChildAt(1)).setMinute(0);
        // Confirming sends the request, so a full second of idle time follows before callers read
        // the dates.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    @Test
    public void showsProposedDatesInOrderWithVotesAndVoters() {
        makePlan("");
        // The later date is proposed first, yet the first row shows tomorrow's earlier date with
        // its two votes.
        proposeDate(at(2, 20));
        String early = proposeDate(at(1, 18));
        post(ann, "/dates/" + early + "/votes", "{}");
        post(bob, "/dates/" + early + "/votes", "{}");
        Activity poll = openTimePoll(bob);

        assertEquals(3, rows(poll).getChildCount());
        String first = texts(rows(poll).getChildAt(0));
        assertTrue(first, first.contains("Tomorrow") && first.contains("Proposed by Ann L.") && first.contains("| 2 |")
                && first.contains("You, Ann L."));
        String second = texts(rows(poll).getChildAt(1));
        // The later date has no votes, so its count reads "| 0 |" and no "You" appears.
        assertTrue(second, second.contains("| 0 |") && !second.contains("You"));
    }

    @Test
    public void proposesADateButNotOneProposedAlready() {
        makePlan("");
        Activity poll = openTimePoll(bob);

        // With no dates, row 0 is the add row; after the proposal it sits at index 1, which makes
        // two rows.
        rows(poll).getChildAt(0).performClick();
        pick(3, 19);
        JsonArray dates = dates();
        assertEquals(1, dates.size());
        assertEquals(at(3, 19), dates.get(0).getAsJsonObject().get("plan_date").getAsLong());
        assertEquals("Bob", dates.get(0).getAsJsonObject().getAsJsonObject("user").get("firstname").getAsString());
        assertEquals(2, rows(poll).getChildCount());

        rows(poll).getChildAt(1).performClick();
        pick(3, 19);
        assertEquals(1, dates().size());
        assertEquals(poll.getString(R.string.tpm_error_time_already_proposed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void votesAndTakesTheVoteBack() {
        makePlan("");
        proposeDate(at(1, 18));
        Activity poll = openTimePoll(bob);
        View row = rows(poll).getChildAt(0);

        row.findViewById(R.id.likeStatusView).performClick();
        idle(800);
        JsonObject date = dates().get(0).getAsJsonObject();
        assertEquals(1, date.get("num_votes").getAsInt());
        assertEquals("Bob", date.getAsJsonArray("votes").get(0).getAsJsonObject().get("firstname").getAsString());
        // "You" directly precedes the count of 1.
        assertTrue(texts(row), texts(row).contains("| You | 1 |"));

        row.findViewById(R.id.likeStatusView).performClick();
        idle(800);
        assertEquals(0, dates().get(0).getAsJsonObject().get("num_votes").getAsInt());
        // Once the vote is taken back, the count of 0 directly follows a text ending in Ann L.,
        // with no voter text in between.
        assertTrue(texts(row), texts(row).endsWith("Ann L. | 0 | "));
    }

    @Test
    public void onlyTheCreatorSetsAndClearsTheMeetingTime() {
        makePlan("");
        long date = at(1, 18);
        proposeDate(date);

        Activity bobPoll = openTimePoll(bob);
        assertEquals(View.GONE, bobPoll.findViewById(R.id.editMeetingTimeButton).getVisibility());
        rows(bobPoll).getChildAt(0).performClick();
        idle(300);
        // Bob is not the creator, so the edit button is hidden and no sheet item sets the date.
        assertNull(sheetItem(bobPoll, R.id.actionSetAsMeetingDate));

        Activity poll = openTimePoll(ann);
        rows(poll).getChildAt(0).performClick();
        idle(300);
        chooseInSheet(poll, R.id.actionSetAsMeetingDate);
        assertEquals(date, plan(ann).get("plan_date").getAsLong());
        String meeting = texts(poll.findViewById(R.id.meetingTimeView));
        assertTrue(meeting, meeting.contains("Tomorrow"));

        poll.findViewById(R.id.editMeetingTimeButton).performClick();
        idle(300);
        chooseInSheet(poll, R.id.actionClearTime);
        assertFalse(plan(ann).has("plan_date") && !plan(ann).get("plan_date").isJsonNull());
    }

    @Test
    public void creatorWithAMeetingTimeProposesNoMoreAndNoOneProposesTheMeetingTime() {
        // The extra field follows what inside the plan's JSON, so the plan starts with tomorrow at
        // 18:00 as its meeting time.
        makePlan(",\"plan_date\":" + at(1, 18));
        Activity poll = openTimePoll(ann);
        // Ann, as creator with a time set, gets no rows at all, not even the add row, and no add
        // action in the menu.
        assertEquals(0, rows(poll).getChildCount());
        assertFalse(shadowOf(poll).getOptionsMenu().findItem(R.id.actionAddTime).isVisible());

        Activity bobPoll = openTimePoll(bob);
        assertTrue(shadowOf(bobPoll).getOptionsMenu().findItem(R.id.actionAddTime).isVisible());
        rows(bobPoll).getChildAt(0).performClick();
        // Bob's proposal of that same tomorrow 18:00 is rejected with a toast, and the server
        // keeps no dates.
        pick(1, 18);
        assertEquals(0, dates().size());
        assertEquals(poll.getString(R.string.tpm_error_plan_time_same_to_proposed), ShadowToast.getTextOfLatestToast());
    }
}
