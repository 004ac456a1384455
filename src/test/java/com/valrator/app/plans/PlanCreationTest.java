/*
 * Robolectric tests of the plan editor as opened from home's new-plan button, each for a new user.
 * A test fills the what field, picks a time from the editor's bottom sheets or a picker dialog,
 * and sends the plan with the invite or share button; results are checked on the intents the
 * editor starts, on home, and on the plan as the test server keeps it. Tests that depend on the
 * time of day pin the Joda clock with DateTimeUtils.setCurrentMillisFixed, which PlansTestCase
 * resets after each test. A helper finds the first view of a given class in a tree.
 */
package com.valrator.app.plans;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.R;
import com.valrator.app.ui.plan.details.PlanDetailsActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanCreationTest extends PlansTestCase {

    /** Sends the plan with the invite button; returns the plan as the server keeps it. */
    private JsonObject invite(Activity editor) {
        click(editor, R.id.tpm_layout_plan_editor_invite_image_button);
        // The 1500 ms lets POST /plans answer before the editor starts the details screen; the
        // planId extra of that intent is the key for reading the plan back.
        idle(1500);
        Intent details = shadowOf(editor).getNextStartedActivity();
        assertEquals(PlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        return serverPlan(details.getStringExtra("planId"));
    }

    /** What, a time from the sheet, invite → POST /plans → the new plan's details, and the plan back on home's timeline. */
    @Test
    public void createsPlanAndOpensItsDetails() {
        Activity editor = openCreation("+32470900001");
        // The text has spaces on both ends, and the server must receive it trimmed.
        type(editor, "  Picnic in the park ");
        click(editor, R.id.tpm_layout_plan_editor_time_text_view);
        pickInSheet(editor, R.id.tpm_sheet_plan_edit_schedule_now);

        JsonObject plan = invite(editor);
        assertEquals("Picnic in the park", plan.get("what").getAsString());
        assertEquals("now", plan.get("plan_relative_time").getAsString());
        // getLatestDialog would be null if no dialog had ever been shown, failing the test there.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Home started the editor for a result, and Robolectric does not deliver it by itself, so
        // the editor's result code and intent are passed to home by hand before its window is
        // searched.
        shadowOf(home).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);
        assertNotNull(find(home.getWindow().getDecorView(), "Picnic in the park"));
    }

    /** Typing asks GET /activity_types; my past plan's suggestion fills the what and its place (GET /places/{id}). */
    @Test
    public void suggestionFillsWhatAndPlace() {
        Activity editor = openCreation("+32470900002");
        String placeId = addPlace("Old Market", 50.8450, 4.3500);
        // A past plan with this what and place is stored first, so typing its first letters can
        // offer it as a suggestion.
        post("/plans", "{\"what\":\"Dinner at the market\",\"place_id\":\"" + placeId + "\"}");
        type(editor, "Din");
        View suggestions = editor.findViewById(R.id.tpm_layout_plan_editor_auto_complete_view);
        // type waits 700 ms, enough for the GET /activity_types request and the list to appear.
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        clickText(suggestions, "Dinner at the market");
        idle(500);

        assertEquals("Dinner at the market", ((EditText) editor.findViewById(R.id.tpm_layout_plan_editor_what_edit_text)).getText().toString());
        // Checking the place id on the sent plan shows the suggestion's place was fetched and
        // kept, not only its text.
        assertEquals(placeId, invite(editor).getAsJsonObject("place").get("place_id").getAsString());
    }

    /** A suggested relative time is kept while its hour is ahead today; once passed it moves to tomorrow, as a plain time. */
    @Test
    public void suggestedTimesPresetTheDate() {
        // The clock is fixed at 19:00 today; DateTime.now() below reads this fixed time, so
        // expected dates match exactly.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(19, 0, 0, 0).getMillis());
        Activity editor = openCreation("+32470900003");
        type(editor, "Din");
        clickText(editor.findViewById(R.id.tpm_layout_plan_editor_auto_complete_view), "Dinner");
        // Dinner's suggested time is still ahead at 19:00, so the field shows the tonight label.
        assertEquals(editor.getString(R.string.tpm_plan_creation_date_tonight),
                ((TextView) editor.findViewById(R.id.tpm_layout_plan_editor_time_text_view)).getText().toString());
        type(editor, "Dri");
        // Choosing Drinks replaces the time; per the assertions its hour has passed at 19:00, so
        // it becomes tomorrow at 18:00 as a plain date.
        clickText(editor.findViewById(R.id.tpm_layout_plan_editor_auto_complete_view), "Drinks");

        JsonObject plan = invite(editor);
        assertNull(plan.get("plan_relative_time"));
        // plan_date is in seconds, hence the division by 1000; at 19:00 on day D the expected
        // value is D+1 at 18:00.
        assertEquals(DateTime.now().plusDays(1).withTime(18, 0, 0, 0).getMillis() / 1000, plan.get("plan_date").getAsLong());
    }

    /** The approximate sheet's ASAP is an hour from now. */
    @Test
    public void asapIsAnHourFromNow() {
        // Fixed at 10:00, so ASAP is expected at 11:00 today with no drift from a running clock.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(10, 0, 0, 0).getMillis());
        Activity editor = openCreation("+32470900004");
        type(editor, "Coffee break");
        click(editor, R.id.tpm_layout_plan_editor_time_text_view);
        // ASAP sits in the approximate-time sheet, which is reached from the first sheet.
        pickInSheet(editor, R.id.tpm_sheet_plan_edit_schedule_approximate_time);
        pickInSheet(editor, R.id.tpm_sheet_plan_edit_schedule_asap);

        JsonObject plan = invite(editor);
        assertEquals("asap", plan.get("plan_relative_time").getAsString());
        assertEquals(DateTime.now().plusHours(1).getMillis() / 1000, plan.get("plan_date").getAsLong());
    }

    /** A date and time from the picker dialog is sent as a plain date. */
    @Test
    public void customDateFromPicker() {
        Activity editor = openCreation("+32470900005");
        type(editor, "Birthday");
        click(editor, R.id.tpm_layout_plan_editor_time_text_view);
        pickInSheet(editor, R.id.tpm_sheet_plan_edit_schedule_custom);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Next year keeps the picked date in the future whatever today is.
        int year = DateTime.now().getYear() + 1;
        // DatePicker months count from 0, so 4 is May, the 5 of the Joda date below.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(year, 4, 20);
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(19);
        time.setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's positive button applies the date; 300 ms lets the editor take it before
        // sending.
        idle(300);

        JsonObject plan = invite(editor);
        assertNull(plan.get("plan_relative_time"));
        assertEquals(new DateTime(year, 5, 20, 19, 30).getMillis() / 1000, plan.get("plan_date").getAsLong());
    }

    /** The time sheets offer only what is still ahead today, and clearing only once a time is set. */
    @Test
    public void sheetsOfferOnlyTimesStillAhead() {
        // At 19:00 an after-work slot has passed, which is why it must be missing from the
        // approximate sheet.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(19, 0, 0, 0).getMillis());
        Activity editor = openCreation("+32470900006");
        click(editor, R.id.tpm_layout_plan_editor_time_text_view);
        // No time is set yet, so the first sheet offers no clear entry.
        assertFalse(sheetHas(editor, R.id.tpm_sheet_plan_edit_schedule_clear_date));
        pickInSheet(editor, R.id.tpm_sheet_plan_edit_schedule_approximate_time);
        assertFalse(sheetHas(editor, R.id.tpm_sheet_plan_edit_schedule_after_work));
        pickInSheet(editor, R.id.tpm_sheet_plan_edit_schedule_tonight);

        // The clock moves to 22:00 with tonight chosen; reopening the sheet must now offer clear
        // and no longer offer approximate times.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(22, 0, 0, 0).getMillis());
        click(editor, R.id.tpm_layout_plan_editor_time_text_view);
        assertTrue(sheetHas(editor, R.id.tpm_sheet_plan_edit_schedule_clear_date));
        assertFalse(sheetHas(editor, R.id.tpm_sheet_plan_edit_schedule_approximate_time));
    }

    /** The editor's own check: an empty (or blank) what is flagged and nothing is sent. */
    @Test
    public void blankWhatIsRefused() {
        Activity editor = openCreation("+32470900007");
        // Three spaces only, which the editor must treat as an empty what.
        type(editor, "   ");
        click(editor, R.id.tpm_layout_plan_editor_invite_image_button);
        idle(500);

        EditText what = editor.findViewById(R.id.tpm_layout_plan_editor_what_edit_text);
        assertEquals(editor.getString(R.string.tpm_plan_creation_error_no_whats), what.getError().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The user is new, so any plan on the server could only come from this send.
        JsonArray plans = new JsonParser().parse(server().request(token, "GET", "/plans?page=1", null)).getAsJsonObject().getAsJsonArray("data");
        assertEquals(0, plans.size());
    }

    /** Sharing my location asks for the permission (Dexter's screen), then sends the device's fix as user_location. */
    @Test
    public void sharesMyLocationWithThePlan() {
        // A fix away from the default one, so the sent coordinates show they came from the device.
        deviceAt(50.8500, 4.3600);
        // Denied first, so the tap must go through the permission screen instead of using the
        // location at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity editor = openCreation("+32470900008");
        type(editor, "Meet at the square");
        click(editor, R.id.tpm_layout_plan_editor_show_location_layout);
        Intent ask = shadowOf(editor).getNextStartedActivity();
        // The intent must resolve to an activity the app declares before it is launched.
        assertNotNull(editor.getPackageManager().resolveActivity(ask, 0));
        Activity permission = launch(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is set in the shadow app and then reported to the permission screen's
        // callback, as the system does after the user accepts.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(500);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tpm_layout_plan_editor_map_view_layout).getVisibility());

        JsonObject plan = invite(editor);
        // The assertions expect the sender as the first invitee, carrying the fix sent as
        // latest_location.
        JsonObject me = plan.getAsJsonArray("invitees").get(0).getAsJsonObject();
        JsonObject location = me.getAsJsonObject("latest_location").getAsJsonObject("location");
        assertEquals(50.8500, location.get("lat").getAsDouble(), 1e-6);
        assertEquals(4.3600, location.get("lng").getAsDouble(), 1e-6);
    }

    /** Create and share: POST /plans/{id}/share, then the share sheet with the message and link. */
    @Test
    public void createsAndSharesPlan() {
        Activity editor = openCreation("+32470900009");
        type(editor, "Board games");
        click(editor, R.id.tpm_layout_plan_editor_share_button);
        // 2000 ms covers creating the plan and the share request before the chooser is started.
        idle(2000);

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The message is on the intent wrapped in the chooser's EXTRA_INTENT, not on the chooser
        // itself.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The prefix joins the account's first and last name with the what, followed by the link
        // on a new line.
        assertTrue(text, text.startsWith("Ann Lee invites you: Board games\nhttp://"));
        assertTrue(text, text.contains("/ptk/"));
        assertTrue(editor.isFinishing());
    }

    /**
     * Depth-first in child order over the whole tree, hidden views included, unlike the text
     * search in PlansTestCase; returns the first match or null. The cast holds because isInstance
     * has just checked the type.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
