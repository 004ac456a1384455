/*
 * Tests what a plan card on home does when tapped and what its more-menu offers: opening plan
 * details and taking their result back, creating a plan, hiding, cancelling and muting. Each test
 * makes accounts and plans on the test server through the TimelineTestCase helpers, launches home
 * for one account, and acts on card views or on the bottom sheet that the menu opens. It then
 * checks both the cards on screen and what the server returns for that account. The poll ticks
 * only on the test clock, so a card changes only through the action under test or an explicit
 * poll().
 */
package com.valrator.app.timeline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.kcode.bottomlib.BottomDialog;
import com.valrator.app.R;
import com.valrator.app.gui.activities.NowCreationActivity;
import com.valrator.app.ui.plan.details.PlanDetailsActivity;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.Plan;
import com.valrator.model.net.GsonFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a card opens, and its menu's hide, cancel and mute. */
public class TimelineActionsTest extends TimelineTestCase {

    /** Opens the card's plan as the timeline does, shows its details and hands their result back. */
    private static Activity openAndReturn(Activity home, String what, int detailsMenuItem) {
        // Robolectric only records the intent that this click starts and does not show the
        // activity, so the lines below fetch that intent, launch plan details themselves with
        // AppStart, and hand its result back to home by hand.
        card(home, what).performClick();
        idle(200);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The card tap must lead to plan details. On a cancelled plan's card the tap starts
        // nothing, so getNextStartedActivity would give null there and started.getComponent()
        // would throw.
        assertEquals(PlanDetailsActivity.class.getName(), started.getComponent().getClassName());
        Activity details = AppStart.launch(started);
        idle(1000);
        // Passing 0 presses no item, so details hand back whatever result they set by themselves;
        // the first test relies on this to bring back a plan that was changed on the server.
        if (detailsMenuItem != 0) {
            shadowOf(details).clickMenuItem(detailsMenuItem);
            idle(1000);
        }
        ShadowActivity shadow = shadowOf(details);
        // The result code and intent that details set, before or after the menu item, reach home
        // as if the system returned them; the callers' asserts then check how home applied them.
        shadowOf(home).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        idle(500);
        // Returned so that a caller can check the details activity itself, for example isFinishing
        // after the hide item.
        return details;
    }

    /** A plan changed meanwhile comes back from its details updated; one hidden there leaves the list. */
    @Test
    public void detailsHandBackChangedAndHiddenPlans() {
        String ann = account("+32470300001", "Ann", "Open");
        String bob = account("+32470300002", "Bob", "Open");
        String bowling = invite(bob, "Bowling", "+32470300001");
        invite(bob, "Darts", "+32470300001");
        Activity home = home(ann);
        assertEquals("[Bowling, Darts]", titles(home).toString());

        // The rename happens on the server after home has loaded, and the poll is held on the test
        // clock, so the card still shows Bowling until the details round trip below brings the new
        // title.
        server().request(bob, "PUT", "/plans/" + bowling, "{\"what\":\"Bowling night\",\"plan_date\":" + TOMORROW + "}");
        openAndReturn(home, "Bowling", 0);
        assertEquals("[Bowling night, Darts]", titles(home).toString());

        // Hiding from the details menu must finish details and drop the card from home.
        assertTrue(openAndReturn(home, "Darts", R.id.tpm_menu_plan_details_hide).isFinishing());
        assertEquals("[Bowling night]", titles(home).toString());
        // archived=0 leaves out hidden plans, so this shows that the hide reached the server and
        // did not only remove the card locally.
        assertEquals("[Bowling night]", serverTitles(ann, 0));
    }

    /** On a list longer than the screen, the card bound again at the tap keeps the home window working. */
    @Test
    public void opensACardOfAListLongerThanTheScreen() {
        String ann = account("+32470300003", "Ann", "Long");
        for (String what : Arrays.asList("Bowling", "Darts", "Chess", "Squash")) {
            plan(ann, "{\"what\":\"" + what + "\",\"plan_date\":" + TOMORROW + "}");
        }
        Activity home = home(ann);

        openAndReturn(home, "Bowling", 0);
        // Runs a fresh layout of home's whole window after the round trip. The test passes only if
        // that layout goes through and Bowling is still the first card shown.
        home.getWindow().getDecorView().requestLayout();
        idle(500);
        // titles reads only the cards attached to the RecyclerView, so get(0) is the first card on
        // screen, not the adapter's first item.
        assertEquals("Bowling", titles(home).get(0));
    }

    /** The new-plan button opens plan creation; the plan it makes joins the list. */
    @Test
    public void newPlanButtonOpensCreation() {
        String ann = account("+32470300011", "Ann", "New");
        Activity home = home(ann);

        home.findViewById(R.id.tpm_fragment_plan_list_plan_creation_fab).performClick();
        // The fab must start plan creation. That screen is never launched here; its result is
        // built below.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NowCreationActivity.class.getName(), started.getComponent().getClassName());

        // The plan is made on the server and read back, so the Plan put in the result carries the
        // id and fields the server holds; GsonFactory's shared Gson turns that JSON into the app's
        // model.
        JsonObject created = serverPlan(ann, plan(ann, "{\"what\":\"Karaoke\"}"));
        Plan plan = GsonFactory.getSharedInstance().fromJson(created, Plan.class);
        // The extra's key must be the one home looks up, otherwise no Karaoke card appears and the
        // assert below fails.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("extra_plan_created", plan));
        idle(1000);
        assertEquals("[Karaoke]", titles(home).toString());
    }

    /** An invitee hides a plan from its menu; it leaves the list and is archived on the server. */
    @Test
    public void hidePlanFromItsMenu() {
        String ann = account("+32470300021", "Ann", "Hide");
        String bob = account("+32470300022", "Bob", "Hide");
        // One plan the account is invited to and one of its own; the menu's items differ by role.
        invite(bob, "Karting", "+32470300021");
        plan(ann, "{\"what\":\"Walk\"}");
        Activity home = home(ann);

        BottomDialog menu = menu(home, "Karting");
        // An invitee's menu offers hide and mute but no cancel of the plan; cancelOwnPlan shows
        // the creator's menu without hide. The trailing "Cancel" is an item separate from "Cancel
        // the plan".
        assertEquals(Arrays.asList("Hide the plan", "Mute the plan", "Cancel"), items(menu));
        pick(menu, R.id.tpm_menu_hide_plan);

        assertEquals("[Walk]", titles(home).toString());
        // The latest dialog is the menu sheet's, so picking an item also closes the menu.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.visibleTexts(home).contains("The plan is hidden."));
        // The account's unarchived list has only Walk while archived=1 still has Karting, so
        // hiding archives the plan for this account and keeps its invite.
        assertEquals("[Walk]", serverTitles(ann, 0));
        assertEquals("[Karting, Walk]", serverTitles(ann, 1));
    }

    /**
     * The creator cancels a plan from its menu; it shows as cancelled, its more button goes, and
     * its hide button hides it.
     */
    @Test
    public void cancelOwnPlan() {
        String ann = account("+32470300031", "Ann", "Cancel");
        String brunch = plan(ann, "{\"what\":\"Brunch\",\"plan_date\":" + TOMORROW + "}");
        Activity home = home(ann);

        BottomDialog menu = menu(home, "Brunch");
        // The creator's menu swaps hide for "Cancel the plan".
        assertEquals(Arrays.asList("Mute the plan", "Cancel the plan", "Cancel"), items(menu));
        pick(menu, R.id.tpm_menu_cancel_plan);

        // The server marks a cancelled plan by the presence of a "canceled" field, spelled this
        // way.
        assertTrue(serverPlan(ann, brunch).has("canceled"));
        // The card's time line is replaced by the word Cancelled.
        assertEquals("Cancelled", text(card(home, "Brunch"), R.id.tpm_layout_plan_editor_time_text_view));
        assertTrue(shown(card(home, "Brunch"), R.id.tpm_item_plan_hide_button));
        assertFalse(shown(card(home, "Brunch"), R.id.tpm_layout_plan_comments_count_text_view));
        // The comment count and the more button go, and the hide button appears in their place.
        assertFalse(shown(card(home, "Brunch"), R.id.tpm_item_plan_more));
        // The more view still exists and its click is still performed, but no sheet tagged
        // "dialog" shows afterwards. This also shows that the earlier menu was removed after its
        // pick.
        assertNull(menu(home, "Brunch"));
        // The card's own hide button hides the plan, with no menu involved.
        card(home, "Brunch").findViewById(R.id.tpm_item_plan_hide_button).performClick();
        idle(1000);
        assertTrue(titles(home).isEmpty());
    }

    /** A plan its creator cancelled: the invitee's card doesn't open, has no menu, and its hide button hides it. */
    @Test
    public void cancelledPlanOfOthersOnlyHides() {
        String ann = account("+32470300041", "Ann", "Gone");
        String bob = account("+32470300042", "Bob", "Gone");
        String quiz = invite(bob, "Quiz", "+32470300041");
        // Cancelled on the server before home loads, so the card arrives already cancelled.
        server().request(bob, "PATCH", "/plans/" + quiz, "{\"cancel\":true}");
        Activity home = home(ann);

        card(home, "Quiz").performClick();
        // A tap on a cancelled plan's card starts no activity, so the next started intent is null.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(shown(card(home, "Quiz"), R.id.tpm_item_plan_more));

        card(home, "Quiz").findViewById(R.id.tpm_item_plan_hide_button).performClick();
        idle(1000);
        assertTrue(titles(home).isEmpty());
        // The hidden plan is still in the account's archived list on the server.
        assertEquals("[Quiz]", serverTitles(ann, 1));
    }

    /** A hide or a cancel the server refuses tells the user so and leaves the list as it was. */
    @Test
    public void refusedHideAndCancelTellTheUser() {
        String ann = account("+32470300061", "Ann", "Refused");
        String bob = account("+32470300062", "Bob", "Refused");
        invite(bob, "Tennis", "+32470300061");
        plan(ann, "{\"what\":\"Golf\"}");
        Activity home = home(ann);
        // A token the server does not accept, stored after home has loaded: the list is already
        // shown, and each hide or cancel below is refused.
        SessionManager.getSharedInstance().storeSessionToken("expired");

        pick(menu(home, "Tennis"), R.id.tpm_menu_hide_plan);
        // A refused hide shows a dialog, whereas the refused cancel below shows its message in
        // home's own window; hence the two different checks.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(texts(error.getWindow().getDecorView()).contains("Something went wrong. Please try again."));
        // Closed before the next menu opens, so it does not linger over home.
        error.dismiss();

        pick(menu(home, "Golf"), R.id.tpm_menu_cancel_plan);
        assertTrue(AppStart.visibleTexts(home).contains("Something went wrong. Please try again."));
        // Both cards stay in their order, and the server's unarchived list still has both plans.
        assertEquals("[Tennis, Golf]", titles(home).toString());
        assertEquals("[Tennis, Golf]", serverTitles(ann, 0));
    }

    /** Mute for an hour, unmute, then mute until an hour before the plan; the poll shows the state. */
    @Test
    public void muteAndUnmute() {
        String ann = account("+32470300051", "Ann", "Mute");
        String yoga = plan(ann, "{\"what\":\"Yoga\",\"plan_date\":" + TOMORROW + "}");
        Activity home = home(ann);

        // The mute item opens a second sheet of durations under the same "dialog" tag, so sheet()
        // finds it.
        pick(menu(home, "Yoga"), R.id.tpm_menu_mute_plan);
        BottomDialog options = sheet(home);
        assertEquals(Arrays.asList("For 1 hour", "Until 1 hour before the plan", "Cancel"), items(options));
        pick(options, R.id.tpm_plan_mute_1_hour_from_now);
        // The server's mute_date is in seconds. now is taken just after the pick, so an hour is
        // now + 3600 within 10 seconds; for example, now 1000 expects 4590 to 4610.
        long now = System.currentTimeMillis() / 1000;
        assertEquals(now + 3600, serverPlan(ann, yoga).get("mute_date").getAsLong(), 10);

        // The muted mark reaches the card only after a poll, so one tick is run before checking
        // it.
        poll();
        assertTrue(shown(card(home, "Yoga"), R.id.tpm_layout_plan_muted));
        BottomDialog menu = menu(home, "Yoga");
        assertTrue(items(menu).contains("Unmute the plan"));
        // The same item id toggles. While the plan is muted it reads Unmute, unmutes with no
        // durations sheet, and the server then drops mute_date altogether.
        pick(menu, R.id.tpm_menu_mute_plan);
        assertFalse(serverPlan(ann, yoga).has("mute_date"));

        poll();
        assertFalse(shown(card(home, "Yoga"), R.id.tpm_layout_plan_muted));
        pick(menu(home, "Yoga"), R.id.tpm_menu_mute_plan);
        pick(sheet(home), R.id.tpm_plan_mute_1_hour_before_plan);
        // Exact, with no delta, because this mute time comes from the plan's date and not the
        // clock; a plan at 100000 gets 96400.
        assertEquals(TOMORROW - 3600, serverPlan(ann, yoga).get("mute_date").getAsLong());
    }
}
