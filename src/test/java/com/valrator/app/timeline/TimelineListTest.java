/*
 * Tests home's list of plan cards: what a card shows, how every page of plans is loaded in order,
 * how the poll brings plans made meanwhile, and the empty and error views. Plans are set up on the
 * test server before home is launched. The poll runs only when a test calls poll(), which moves
 * the test clock by the 7-second period.
 */
package com.valrator.app.timeline;

import android.app.Activity;
import android.view.ViewGroup;

import com.valrator.app.R;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.views.layouts.PlanCardView;
import com.valrator.app.ui.plan.list.PlanInfo;
import com.valrator.app.ui.plan.list.TimelineAdapter;
import com.valrator.model.managers.SessionManager;

import org.junit.Test;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The list of plans on home, its pages, its poll, and its empty and error views. */
public class TimelineListTest extends TimelineTestCase {

    /** From the launcher, home lists the plans others invited the user to and the user's own. */
    @Test
    public void homeListsMyPlansWithTheirCards() {
        String ann = account("+32470200001", "Ann", "Lee");
        String bob = account("+32470200002", "Bob", "Ray");
        // A place with a name and coordinates, then a plan for tomorrow at that place, inviting
        // the contact imported under the other account's number.
        String placeId = json(server().request(bob, "POST", "/places",
                "{\"name\":\"Bowling Alley\",\"location\":{\"lat\":50.85,\"lng\":4.35}}")).getAsJsonObject("data").get("place_id").getAsString();
        String bowling = plan(bob, "{\"what\":\"Bowling\",\"plan_date\":" + TOMORROW + ",\"place_id\":\"" + placeId
                + "\",\"invitees\":[" + contactOf(bob, "+32470200001") + "]}");
        // A comment by the creator; afterwards the card's comment count and updates count read 1.
        server().request(bob, "POST", "/plans/" + bowling + "/comments", "{\"comment\":\"Who's in?\"}");
        plan(ann, "{\"what\":\"Picnic\"}");
        signInApp(ann);

        // startApp goes in through the launcher entry instead of MainActivity's intent, and the
        // next line checks that it lands on MainActivity.
        Activity home = startApp();

        assertEquals(MainActivity.class, home.getClass());
        assertEquals("[Bowling, Picnic]", titles(home).toString());
        PlanCardView card = card(home, "Bowling");
        assertEquals("Bob Ray", text(card, R.id.tpm_layout_plan_name_text_view));
        assertTrue(text(card, R.id.tpm_layout_plan_editor_time_text_view).startsWith("Tomorrow"));
        assertEquals("Bowling Alley", text(card, R.id.tpm_layout_plan_editor_place_text_view));
        assertEquals("1 going • 1 invited", text(card, R.id.tpm_layout_plan_attendee_count_text_view));
        // The invitee row of this plan, which has one creator and one invitee, holds two child
        // views.
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.tpm_layout_plan_invitee_layout)).getChildCount());
        assertEquals("1", text(card, R.id.tpm_layout_plan_comments_count_text_view));
        assertEquals("1", text(card, R.id.numberOfUpdatesView));
        PlanCardView picnic = card(home, "Picnic");
        assertEquals("Place to be defined", text(picnic, R.id.tpm_layout_plan_editor_place_text_view));
        // A plan with no comments or changes hides the updates count, and without a place_id it
        // shows the placeholder place text.
        assertFalse(shown(picnic, R.id.numberOfUpdatesView));
    }

    /** More plans than a page holds: every page is followed, and the pages keep the server's order. */
    @Test
    public void followsEveryPageInOrder() {
        String ann = account("+32470200011", "Ann", "Page");
        for (int i = 0; i <= 100; i++) {
            // Makes 101 plans, each a minute later than the one before (TOMORROW + i * 60). They
            // are named P000 to P100 by %03d, so title order and date order agree.
            plan(ann, String.format("{\"what\":\"P%03d\",\"plan_date\":%d}", i, TOMORROW + i * 60));
        }

        Activity home = home(ann);

        TimelineAdapter adapter = (TimelineAdapter) list(home).getAdapter();
        // The adapter counts every loaded item across pages, not only the cards on screen.
        assertEquals(101, adapter.getItemCount());
        assertEquals("P000", ((PlanInfo) adapter.getItem(0)).getPlan().getWhat());
        assertEquals("P100", ((PlanInfo) adapter.getItem(100)).getPlan().getWhat());
        assertEquals("P000", titles(home).get(0));
    }

    /** The poll brings plans that others make meanwhile, and tells how many are new. */
    @Test
    public void pollShowsNewPlansOfOthers() {
        String ann = account("+32470200021", "Ann", "Poll");
        String bob = account("+32470200022", "Bob", "Poll");
        plan(ann, "{\"what\":\"Run\"}");
        Activity home = home(ann);
        assertEquals("[Run]", titles(home).toString());

        // Made on the server after home has loaded, so only the poll can bring it.
        invite(bob, "Chess", "+32470200021");
        poll();

        assertEquals("[Chess, Run]", titles(home).toString());
        // The count of new plans is 1, in the app's own wording.
        assertTrue(AppStart.visibleTexts(home).contains("1 new plans"));
    }

    /** No plans shows the empty view. */
    @Test
    public void noPlansShowsEmptyView() {
        Activity home = home(account("+32470200031", "Ann", "Empty"));

        assertTrue(shown(home, R.id.emptyView));
        // With no plans, the empty view replaces the list instead of showing an empty list.
        assertFalse(shown(home, R.id.tpm_fragment_plan_list_recycler_view));
        assertTrue(AppStart.visibleTexts(home).contains(home.getString(R.string.tpm_layout_no_plans)));
    }

    /**
     * A failed load shows the error view, tapping it loads again; a failed poll leaves the list as it is.
     */
    @Test
    public void errorViewRetriesAndPollFailuresStaySilent() {
        String ann = account("+32470200041", "Ann", "Error");
        plan(ann, "{\"what\":\"Swim\"}");
        signInApp(ann);
        // The token is replaced after sign-in, so the first load is refused.
        SessionManager.getSharedInstance().storeSessionToken("expired");
        // home() without a token keeps the stored token, so the refused one is used.
        Activity home = home();

        assertTrue(shown(home, R.id.errorView));
        assertFalse(shown(home, R.id.tpm_fragment_plan_list_recycler_view));

        // The account's real token, as account() returned it, is restored before the retry.
        SessionManager.getSharedInstance().storeSessionToken(ann);
        home.findViewById(R.id.errorView).performClick();
        idle(1000);
        assertFalse(shown(home, R.id.errorView));
        assertEquals("[Swim]", titles(home).toString());

        SessionManager.getSharedInstance().storeSessionToken("expired");
        // A poll with a refused token leaves the error view hidden and the loaded card in place.
        poll();
        assertFalse(shown(home, R.id.errorView));
        assertEquals("[Swim]", titles(home).toString());
    }
}
