package com.valrator.app.details;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kcode.bottomlib.BottomDialog;
import com.valrator.app.R;
import com.valrator.app.ui.auth.onboarding.OnBoardingActivity;
import com.valrator.model.models.Plan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of a plan's details and of the links that open them. */
public class PlanDetailsTest extends DetailsFixture {

    @Test
    public void timelineOpensDetailsAndGetsTheChangedPlanBack() throws Exception {
        String ann = account("+32470300001", "Ann", "Lee");
        String bob = account("+32470300002", "Bob", "Ray");
        String planId = plan(ann, "Picnic", 180, bob);
        // Bob saw the plan before Ann's comment, a second later at least: times are whole seconds.
        server().request(bob, "GET", "/plans/" + planId, null);
        Thread.sleep(1000);
        server().request(ann, "POST", "/plans/" + planId + "/comments", "{\"comment\":\"Bring cake\"}");
        signInApp(bob);
        Activity main = track(startApp());
        RecyclerView list = main.findViewById(R.id.tpm_fragment_plan_list_recycler_view);
        list.getChildAt(0).performClick();
        Intent request = nextStarted(main);
        Activity details = open(request);
        assertTrue(texts(details, "Picnic") && texts(details, "Ann Lee") && texts(details, "Green Park") && texts(details, "Ann L. Bring cake"));
        assertTrue(texts(details, "1 new comments"));
        ViewGroup participants = details.findViewById(R.id.tpm_fragment_plan_details_invitee_layout);
        // Bob's bubble and the closing arrow: the creator stands in the header, not among the participants.
        assertEquals(2, participants.getChildCount());

        assertEquals(1002, shadowOf(details).getResultCode());
        Plan back = shadowOf(details).getResultIntent().getParcelableExtra("result_plan");
        assertEquals(planId, back.getPlanId());
        shadowOf(main).receiveResult(request, 1002, shadowOf(details).getResultIntent());
        idle(300);
        assertTrue(texts(main, "Picnic"));
    }

    @Test
    public void signUpWithTheLinkJoinsThePlan() {
        String ann = account("+32470300011", "Ann", "Lee");
        String carl = account("+32470300012", "Carl", "Day");
        String planId = plan(ann, "Barbecue", 180);
        String token = shareToken(ann, planId);
        signInApp(carl);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity onboarding = track(AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class).putExtra("planToken", token)));
        click(onboarding, R.id.btn_nope);
        Activity details = open(nextStarted(onboarding));

        assertTrue(texts(details, "Barbecue"));
        assertEquals("1", row(ann, planId, carl).get("invitation_status").getAsString());
    }

    @Test
    public void tokenLinkShowsThePlanAndAReplyJoinsIt() {
        String ann = account("+32470300021", "Ann", "Lee");
        String bob = account("+32470300022", "Bob", "Ray");
        String planId = plan(ann, "Concert", 180);
        String token = shareToken(ann, planId);
        signInApp(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity details = openLink("/ptk/" + token);
        assertTrue(texts(details, "Concert"));
        assertNull(row(ann, planId, bob));

        click(details, MAYBE);
        assertEquals("3", row(ann, planId, bob).get("invitation_status").getAsString());
    }

    @Test
    public void replyUpdatesTheInvitationThenOffersToProposeAPlace() {
        String ann = account("+32470300031", "Ann", "Lee");
        String bob = account("+32470300032", "Bob", "Ray");
        String planId = plan(ann, "Cinema", 180, bob);
        signInApp(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity details = open(byId(planId));
        assertEquals("0", row(ann, planId, bob).get("invitation_status").getAsString());

        click(details, I_CANT);
        assertEquals("2", row(ann, planId, bob).get("invitation_status").getAsString());
        assertFalse(details.findViewById(I_CANT).isEnabled());
        assertTrue(details.findViewById(IM_IN).isEnabled());

        Fragment fragment = ((FragmentActivity) details).getSupportFragmentManager().findFragmentById(R.id.tpm_activity_fragment_container);
        BottomDialog menu = (BottomDialog) fragment.getChildFragmentManager().findFragmentByTag("dialog");
        menu.getDialog().findViewById(R.id.viewProposedPlacesAction).performClick();
        idle(300);
        assertEquals(".ui.plan.doodles.place.PlaceDoodleActivity", startedClass(nextStarted(details)));
    }

    @Test
    public void onMyWayReactionNearTheStart() {
        String ann = account("+32470300041", "Ann", "Lee");
        String bob = account("+32470300042", "Bob", "Ray");
        String planId = plan(ann, "Lunch", 20);
        server().request(bob, "POST", "/plans-token/" + shareToken(ann, planId) + "/invitations", "{}");
        signInApp(bob);
        Activity details = open(byId(planId));
        assertTrue(shown(details, R.id.tmp_layout_plan_reactions_on_my_way));

        click(details, R.id.tmp_layout_plan_reactions_on_my_way);
        assertEquals("1", data(server().request(bob, "GET", "/plans/" + planId, null)).get("completion_status").getAsString());
        assertTrue(texts(details, "Bob R. I'm on my way!"));
        assertFalse(shown(details, R.id.tmp_layout_plan_reactions_on_my_way));
    }

    @Test
    public void commentPreviewPostsAndOpensTheList() {
        String ann = account("+32470300051", "Ann", "Lee");
        String bob = account("+32470300052", "Bob", "Ray");
        String planId = plan(ann, "Hike", 180, bob);
        server().request(ann, "POST", "/plans/" + planId + "/comments", "{\"comment\":\"Bring water\"}");
        signInApp(bob);
        Activity details = open(byId(planId));

        ((EditText) details.findViewById(R.id.tpm_layout_post_comment_edit_text)).setText("See you there");
        click(details, R.id.tpm_layout_post_comment_send_button);
        assertTrue(server().request(bob, "GET", "/plans/" + planId + "/comments", null).contains("See you there"));
        assertTrue(texts(details, "Bob R. See you there"));

        click(details, R.id.tpm_fragment_plan_details_comment_preview_view);
        assertEquals(".ui.plan.comment.list.CommentListActivity", startedClass(nextStarted(details)));
    }

    @Test
    public void acceptingAddsThePlanToTheCalendar() throws Exception {
        String ann = account("+32470300061", "Ann", "Lee");
        String bob = account("+32470300062", "Bob", "Ray");
        String planId = plan(ann, "Dinner", 180, bob);
        signInApp(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity details = open(byId(planId));
        JobScheduler jobs = jobScheduler();
        assertNull(jobs.getPendingJob(2));

        click(details, IM_IN);
        assertNotNull(jobs.getPendingJob(2));
    }

    @Test
    public void sharesAndRemovesMyLocation() throws Exception {
        String ann = account("+32470300071", "Ann", "Lee");
        String bob = account("+32470300072", "Bob", "Ray");
        String planId = plan(ann, "Market", 180);
        server().request(bob, "POST", "/plans-token/" + shareToken(ann, planId) + "/invitations", "{}");
        signInApp(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity details = open(byId(planId));

        click(details, R.id.tpm_fragment_plan_details_share_location_button);
        locationFix(50.84, 4.36);
        assertTrue(shown(details, R.id.tpm_fragment_plan_details_remove_location_button));

        click(details, R.id.tpm_fragment_plan_details_remove_location_button);
        assertFalse(shown(details, R.id.tpm_fragment_plan_details_remove_location_button));
    }

    @Test
    public void mapOpensThePlacePollThenTheFullMap() {
        String ann = account("+32470300081", "Ann", "Lee");
        String bob = account("+32470300082", "Bob", "Ray");
        String planId = plan(ann, "Museum", 180, bob);
        signInApp(bob);
        Activity details = open(byId(planId));

        tapMap(details.findViewById(R.id.tpm_fragment_plan_details_map_view));
        Intent placePoll = nextStarted(details);
        assertEquals(".ui.plan.doodles.place.PlaceDoodleActivity", startedClass(placePoll));
        Activity poll = open(placePoll);
        tapMap(poll.findViewById(R.id.mapView));
        assertEquals(".gui.activities.MapDetailsActivity", startedClass(nextStarted(poll)));
    }

    @Test
    public void branchLinkParametersOpenDetails() {
        String ann = account("+32470300091", "Ann", "Lee");
        String planId = plan(ann, "Party", 180);
        String token = shareToken(ann, planId);
        Intent link = link("/x?plan_hash=" + token).setClassName("com.valrator.app", "com.valrator.app.ui.splash.SplashActivity");
        Activity details = track(AppStart.follow(AppStart.launch(link)));
        assertTrue(texts(details, "Party"));

        signInApp(ann);
        link = link("/x?plan_id=" + planId).setClassName("com.valrator.app", "com.valrator.app.ui.splash.SplashActivity");
        details = track(AppStart.follow(AppStart.launch(link)));
        assertTrue(texts(details, "Party"));
    }

    @Test
    public void plansLinkOpensDetails() {
        String ann = account("+32470300101", "Ann", "Lee");
        String planId = plan(ann, "Quiz", 180);
        signInApp(ann);
        Intent link = link("/plans/" + planId).setClassName("com.valrator.app", "com.valrator.app.ui.splash.SplashActivity");
        Activity details = track(AppStart.follow(AppStart.launch(link)));
        assertTrue(texts(details, "Quiz"));
    }
}
