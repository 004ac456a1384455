/*
 * Tests of the plan details screen against the replacement server. Each test makes its accounts
 * and plans through server requests, signs the app in to one account or to none, and opens the
 * screen by plan id, by share link or as a notification opens it. It then checks what the screen
 * shows, what the server recorded and what result the screen hands back. The server is cleared
 * only once per class, so each test makes accounts with phone numbers of its own.
 */
package com.valrator.app.details;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.valrator.app.R;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.model.models.Plan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the details rest on: who sees which replies, reactions and options, token against id, errors, results. */
public class PlanDetailsRulesTest extends DetailsFixture {

    /**
     * Checked with shown, which uses isShown: a view counts only when it and every parent are
     * visible.
     */
    private static final int RSVP = R.id.tpm_fragment_plan_details_rsvp_layout;
    private static final int REACTIONS = R.id.tmp_layout_plan_reactions;
    private static final int LOCATION = R.id.tpm_fragment_plan_details_location_layout;

    @Test
    public void repliesReactionsAndOptionsFollowRoleStatusAndTime() {
        String ann = account("+32470400001", "Ann", "Lee");
        String bob = account("+32470400002", "Bob", "Ray");
        // Both plans invite Bob: soon starts 20 minutes ahead and later starts 180 minutes ahead.
        String soon = plan(ann, "Brunch", 20, bob);
        String later = plan(ann, "Supper", 180, bob);

        signInApp(ann);
        Activity creator = open(byId(soon));
        assertFalse(shown(creator, RSVP));
        assertTrue(shown(creator, REACTIONS));
        assertTrue(menuShown(creator, R.id.tpm_menu_plan_details_edit));
        assertFalse(menuShown(creator, R.id.tpm_menu_plan_details_hide));

        // signInApp overwrites the stored token and user id, so screens opened from here on load
        // the plan as Bob.
        signInApp(bob);
        Activity invitee = open(byId(soon));
        assertTrue(shown(invitee, RSVP) && invitee.findViewById(IM_IN).isEnabled());
        assertTrue(shown(invitee, REACTIONS) && shown(invitee, LOCATION));
        assertFalse(menuShown(invitee, R.id.tpm_menu_plan_details_edit));
        assertTrue(menuShown(invitee, R.id.tpm_menu_plan_details_hide));

        // The refusal goes straight to the server, so the screen opened next reads Bob's refused
        // status from its first load.
        server().request(bob, "PUT", "/plans/" + later + "/invitations/me", "{\"act\":\"refuse\"}");
        Activity refused = open(byId(later));
        assertFalse(refused.findViewById(I_CANT).isEnabled());
        assertFalse(shown(refused, REACTIONS) || shown(refused, LOCATION));

        // Bob is still the signed-in user, so the cancelled plan is checked as its invitee sees
        // it.
        server().request(ann, "PATCH", "/plans/" + soon, "{\"cancel\":true}");
        Activity cancelled = open(byId(soon));
        assertFalse(shown(cancelled, RSVP) || shown(cancelled, R.id.tpm_fragment_plan_details_reactions_view) || shown(cancelled, LOCATION));
        assertFalse(menuShown(cancelled, R.id.tpm_menu_plan_details_mute));
    }

    @Test
    public void withoutSessionTheLinkShowsThePlanAndAReplyAsksToSignUp() {
        // The plan has no invitees, and no session is set in this test before the link opens the
        // screen.
        String ann = account("+32470400011", "Ann", "Lee");
        String planId = plan(ann, "Regatta", 180);
        server().request(ann, "POST", "/plans/" + planId + "/comments", "{\"comment\":\"Wear a hat\"}");
        String token = shareToken(ann, planId);
        // The share token is read back through the /ptk/ path of the link, not through a plan id.
        Activity details = openLink("/ptk/" + token);
        assertTrue(texts(details, "Regatta"));
        // The comment preview shows the author's first name and last initial before the comment
        // text.
        assertTrue(texts(details, "Ann L. Wear a hat"));
        assertFalse(shown(details, R.id.tpm_fragment_plan_details_reactions_view) || shown(details, LOCATION));

        click(details, R.id.tpm_fragment_plan_details_comment_preview_view);
        // The comments screen goes through open, so it is tracked and closed after the test like
        // the details screen.
        Activity comments = open(nextStarted(details));
        assertTrue(texts(comments, "Ann L. Wear a hat"));

        click(details, IM_IN);
        Intent signUp = nextStarted(details);
        assertEquals(".gui.activities.UserConnectionActivity", startedClass(signUp));
        // The sign-up screen receives the share token as the planToken extra.
        assertEquals(token, signUp.getStringExtra("planToken"));
    }

    @Test
    public void aPlanTheUserMayNotReadShowsAnError() {
        String ann = account("+32470400021", "Ann", "Lee");
        String bob = account("+32470400022", "Bob", "Ray");
        // Bob is not invited, so the server refuses him the plan and the screen shows its general
        // error instead of the title.
        String planId = plan(ann, "Secret", 180);
        signInApp(bob);
        Activity details = open(byId(planId));
        assertTrue(texts(details, "Something went wrong. Please try again."));
        assertFalse(texts(details, "Secret"));
    }

    @Test
    public void hidingHandsTheHiddenPlanBack() {
        String ann = account("+32470400031", "Ann", "Lee");
        String bob = account("+32470400032", "Bob", "Ray");
        String planId = plan(ann, "Gallery", 180, bob);
        signInApp(bob);
        Activity details = open(byId(planId));

        shadowOf(details).clickMenuItem(R.id.tpm_menu_plan_details_hide);
        idle(1000);
        // Hiding sets result code 1001 with the hidden plan under result_plan and finishes the
        // screen. After that, Bob's list of plans that are not archived no longer contains it.
        assertEquals(1001, shadowOf(details).getResultCode());
        assertEquals(planId, ((Plan) shadowOf(details).getResultIntent().getParcelableExtra("result_plan")).getPlanId());
        assertTrue(details.isFinishing());
        assertFalse(server().request(bob, "GET", "/plans?archived=0", null).contains("Gallery"));
    }

    @Test
    public void editResultsAreShownAndHandedBack() {
        String ann = account("+32470400041", "Ann", "Lee");
        String planId = plan(ann, "Theatre", 180);
        signInApp(ann);
        Activity details = open(byId(planId));
        shadowOf(details).clickMenuItem(R.id.tpm_menu_plan_details_edit);
        Intent edit = nextStarted(details);
        assertEquals(".gui.activities.PlanEditActivity", startedClass(edit));

        // The result intent already holds the loaded plan before any edit comes back, so that copy
        // serves as the edited plan.
        Plan edited = shadowOf(details).getResultIntent().getParcelableExtra("result_plan");
        edited.setWhat("Opera");
        // Result code 1000 with result_plan_updated must both update the shown title and replace
        // the plan handed back.
        shadowOf(details).receiveResult(edit, 1000, new Intent().putExtra("result_plan_updated", edited));
        idle(300);
        assertTrue(texts(details, "Opera"));
        assertEquals("Opera", ((Plan) shadowOf(details).getResultIntent().getParcelableExtra("result_plan")).getWhat());

        // Only the server knows about this cancel. A cancelled plan in the result after the 1001
        // edit result therefore shows that the screen read the plan again, and then set code 1002.
        server().request(ann, "PATCH", "/plans/" + planId, "{\"cancel\":true}");
        shadowOf(details).clickMenuItem(R.id.tpm_menu_plan_details_edit);
        shadowOf(details).receiveResult(nextStarted(details), 1001, new Intent());
        idle(1000);
        assertEquals(1002, shadowOf(details).getResultCode());
        assertTrue(((Plan) shadowOf(details).getResultIntent().getParcelableExtra("result_plan")).isCancelled());
    }

    @Test
    public void aReactionLeftFromANotificationIsSentOnce() {
        String ann = account("+32470400051", "Ann", "Lee");
        String bob = account("+32470400052", "Bob", "Ray");
        String planId = plan(ann, "Tennis", 20);
        // Bob joins through the share token, which makes him an invitee without a contact id in
        // the plan request.
        server().request(bob, "POST", "/plans-token/" + shareToken(ann, planId) + "/invitations", "{}");
        signInApp(bob);
        Activity details = open(new PlanDetailsActivityIntentBuilder().planId(planId).openedFromNotification(true)
                .completionStatus("I_AM_THERE").build(RuntimeEnvironment.getApplication()));
        // The I_AM_THERE status from the notification is stored on the server as completion status
        // "3".
        assertEquals("3", data(server().request(bob, "GET", "/plans/" + planId, null)).get("completion_status").getAsString());
        assertFalse(shown(details, REACTIONS));
        String comments = server().request(bob, "GET", "/plans/" + planId + "/comments", null);
        // Equal first and last positions mean the automatic comment was not posted twice.
        assertEquals(comments.indexOf("I'm there!"), comments.lastIndexOf("I'm there!"));
    }

    @Test
    public void withLocationOffNothingIsSentAndTheSettingsAreOffered() {
        String ann = account("+32470400061", "Ann", "Lee");
        String bob = account("+32470400062", "Bob", "Ray");
        String planId = plan(ann, "Fair", 180);
        server().request(bob, "POST", "/plans-token/" + shareToken(ann, planId) + "/invitations", "{}");
        signInApp(bob);
        // The location permission is granted but location mode is off, so the screen stops at the
        // device setting rather than at the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        Activity details = open(byId(planId));

        click(details, R.id.tpm_fragment_plan_details_share_location_button);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.tpm_error_location_off), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(details).getAction());
        // Bob's invitee row has no latest_location, so no position was sent to the server.
        assertFalse(row(ann, planId, bob).has("latest_location"));
    }
}
