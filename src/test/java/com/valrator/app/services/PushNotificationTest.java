/*
 * Drives the app's push handling end to end. Each test makes accounts and plans on the test
 * server, signs the app in and delivers a push as intent extras to the messaging service. It then
 * reads the posted notifications through the notification manager's shadow. The checks cover the
 * channels, what a notification shows and opens, when it is held back, which plans get reaction
 * buttons, and what a pressed button sends and starts. Reaction services run off the main thread,
 * so those tests poll with idle until the server or the started activities show the outcome.
 */
package com.valrator.app.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrator.app.fcm.MyFcmListenerService;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.notifications.AppNotificationManager;
import com.valrator.app.notifications.PlanReactionIntentService;
import com.valrator.app.ui.plan.details.PlanDetailsActivity;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.app.utils.NotificationsHelper;
import com.valrator.model.models.CompletionStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.start.AppStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationTest extends ServicesTestCase {

    private static NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /** A push delivered by the push service to the service the manifest names for it. */
    private static void push(String... data) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setClass(app(), MyFcmListenerService.class);
        // Arguments come in key and value pairs, so push("title", "New plan", "badge", "3") puts
        // two extras; an odd count leaves the last key with no value, and data[i + 1] is then out
        // of bounds.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // Creates the service and hands it the intent with start id 1, as a fresh delivery would;
        // the idle that follows lets the handling it starts finish.
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
        idle(500);
    }

    /**
     * A reaction button's service started as Android starts it: its own worker thread runs the intent (Robolectric's
     * IntentService controller would run it on the main thread, where its blocking calls wait on the main looper).
     */
    private static void react(Intent intent) {
        Robolectric.buildService(PlanReactionIntentService.class, intent).create().startCommand(0, 1);
    }

    private static List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        // A notification without buttons has null actions, which reads here as an empty list, so
        // tests can assert isEmpty for it.
        for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    private static String opens(Notification notification) {
        // The class of the activity the notification's tap starts, read from the intent saved in
        // the pending intent's shadow.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static String placeId(String token) {
        return call(token, "POST", "/places", "{\"name\":\"Cafe Nord\",\"location\":{\"lat\":50.85,\"lng\":4.35}}")
                .getAsJsonObject().get("place_id").getAsString();
    }

    /** A plan of the creator's that the user accepted, starting in the given minutes at a place. */
    private static String acceptedPlan(String creator, String token, String what, int minutes, String extra) {
        // plan_date is in epoch seconds, so minutes 30 gives now/1000 + 1800; extra is spliced in
        // before the closing brace, so it must be empty or begin with a comma.
        String planId = createPlan(creator, "{\"what\":\"" + what + "\",\"plan_date\":" + inMinutes(minutes)
                + ",\"place_id\":\"" + placeId(creator) + "\",\"invitees\":[" + contactId(token) + "]" + extra + "}");
        // The invitee accepts on the server, so the plan is one the user takes part in.
        server().request(token, "PUT", "/plans/" + planId + "/invitations/me", "{\"act\":\"accept\"}");
        return planId;
    }

    @Test
    public void channelsExistFromStartAndBlockedOneStaysBlocked() {
        NotificationChannel plans = notificationManager().getNotificationChannel(AppNotificationManager.PLANS_CHANNEL_ID);
        NotificationChannel muted = notificationManager().getNotificationChannel(AppNotificationManager.MUTED_PLANS_CHANNEL_ID);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, plans.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, muted.getImportance());
        assertEquals("android.resource://com.valrator.app/raw/silence", muted.getSound().toString());

        // Sets the plans channel to none, as a user blocking it would. Creating the channels again
        // must keep that importance, so only the muted channel stays enabled.
        plans.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationManager().createNotificationChannel(plans);
        new AppNotificationManager(app()).createNotificationChannels();
        assertFalse(new AppNotificationManager(app()).areNotificationsEnabled(AppNotificationManager.PLANS_CHANNEL_ID));
        assertTrue(new AppNotificationManager(app()).areNotificationsEnabled(AppNotificationManager.MUTED_PLANS_CHANNEL_ID));
    }

    @Test
    public void invitationPushMarksItDeliveredAndNotifiesWithBadge() {
        // A receiver for the badge-count broadcast, so the app has a launcher to send the push's
        // badge count to.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        shadowOf(app().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForReceiver(launcher,
                new IntentFilter("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"));
        String creator = account("+32470130101", "Ann", "Lee");
        String token = account("+32470130102", "Ben", "Roe");
        String planId = createPlan(creator, "{\"what\":\"Picnic\",\"invitees\":[" + contactId(token) + "]}");
        signInApp(token);

        // Carries the plan as JSON, so the app need not fetch it, and a badge count of 3 that is
        // checked on the last broadcast.
        push("plan_id", planId, "title", "New plan", "body", "Ann Lee invites you: Picnic", "notification_type", "invitation",
                "plan", planJson(token, planId).toString(), "badge", "3");

        JsonArray invitees = planJson(creator, planId).getAsJsonArray("invitees");
        JsonElement delivered = null;
        for (JsonElement invitee : invitees) {
            // Finds the invited user's entry by contact id; a non-null invitation_delivered shows
            // the app reported the delivery to the server.
            if (invitee.getAsJsonObject().get("contact_id").getAsInt() == contactId(token)) {
                delivered = invitee.getAsJsonObject().get("invitation_delivered");
            }
        }
        assertTrue(delivered != null && !delivered.isJsonNull());
        Notification notification = notifications().get(0);
        assertEquals("New plan", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann Lee invites you: Picnic", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppNotificationManager.PLANS_CHANNEL_ID, notification.getChannelId());
        assertEquals(PlanDetailsActivity.class.getName(), opens(notification));
        assertEquals(planId, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("planId"));
        assertTrue(actions(notification).isEmpty());
        // The badge broadcast is the last one the application sent, so it is read from the end of
        // the list.
        Intent badge = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(3, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void pushWithOnlyPlanIdFetchesThePlan() {
        String token = account("+32470130111", "Cyd", "Park");
        // One plan muted for an hour and one cancelled, both the user's own. Their pushes carry
        // only the plan id, so the app must read each plan from the server.
        String mutedId = createPlan(token, "{\"what\":\"Quiet dinner\"}");
        server().request(token, "POST", "/plans/" + mutedId + "/mute", "{\"duration\":\"1h\"}");
        String cancelledId = createPlan(token, "{\"what\":\"Called off\"}");
        server().request(token, "PATCH", "/plans/" + cancelledId, "{\"cancel\":true}");
        signInApp(token);

        push("plan_id", mutedId, "title", "Quiet dinner", "body", "A new comment");
        push("plan_id", cancelledId, "title", "Called off", "body", "The plan is cancelled");

        Notification muted = notifications().get(0);
        assertEquals("Quiet dinner", muted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppNotificationManager.MUTED_PLANS_CHANNEL_ID, muted.getChannelId());
        Notification cancelled = notifications().get(1);
        // A cancelled plan's notification opens the main screen rather than the plan's details,
        // and still goes to the plans channel.
        assertEquals(MainActivity.class.getName(), opens(cancelled));
        assertEquals(AppNotificationManager.PLANS_CHANNEL_ID, cancelled.getChannelId());
    }

    @Test
    public void noNotificationOverTheScreenShowingIt() {
        String token = account("+32470130121", "Dan", "Oak");
        String planId = createPlan(token, "{\"what\":\"Board games\"}");
        signInApp(token);
        // Opens the details of the plan the push is about, so the push arrives while that plan is
        // on screen.
        Activity details = AppStart.launch(new PlanDetailsActivityIntentBuilder().planId(planId).build(app()));

        push("plan_id", planId, "title", "Board games", "body", "A new comment", "plan", planJson(token, planId).toString());

        assertEquals(PlanDetailsActivity.class, details.getClass());
        // The screen is still the details one and nothing is posted: the push is not shown over a
        // screen already showing its plan.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushReachesOpenTimelineInsteadOfNotifying() {
        String token = account("+32470130131", "Eva", "Sun");
        String friend = account("+32470130132", "Fay", "Moon");
        signInApp(token);
        // With the timeline in front, a push carrying no plan id should refresh it instead of
        // posting.
        Activity timeline = startApp();
        createPlan(friend, "{\"what\":\"Surprise party\",\"invitees\":[" + contactId(token) + "]}");

        push("title", "Fay Moon", "body", "Fay Moon invites you: Surprise party");
        idle(1000);

        assertEquals(MainActivity.class, timeline.getClass());
        assertTrue(notifications().isEmpty());
        // The message lists the visible texts, so a failure shows what the timeline displayed.
        assertTrue(AppStart.visibleTexts(timeline).toString(), AppStart.visibleTexts(timeline).contains("Surprise party"));
    }

    @Test
    public void reactionButtonsOnlyForPlacedPlansStartingWithin50Minutes() {
        String creator = account("+32470130141", "Gus", "Hill");
        String token = account("+32470130142", "Hal", "Vale");
        // Three accepted plans, each at a place: 30 minutes away, 60 minutes away, and 30 minutes
        // away marked afterwork. Each gets the same "Starting in 30 minutes" push, so only the
        // plan decides the buttons.
        String soon = acceptedPlan(creator, token, "Coffee", 30, "");
        String later = acceptedPlan(creator, token, "Lunch", 60, "");
        String afterwork = acceptedPlan(creator, token, "Drinks", 30, ",\"plan_relative_time\":\"afterwork\"");
        signInApp(token);

        for (String planId : new String[]{soon, later, afterwork}) {
            push("plan_id", planId, "title", "Starting in 30 minutes", "body", "Get ready", "plan", planJson(token, planId).toString());
        }

        // Only the plan 30 minutes away gets buttons; the one an hour away and the afterwork one
        // get none.
        assertEquals(Arrays.asList("On my way", "Late"), actions(notifications().get(0)));
        assertTrue(actions(notifications().get(1)).isEmpty());
        assertTrue(actions(notifications().get(2)).isEmpty());
    }

    @Test
    public void buttonsFollowCompletionStatusAndText() {
        assertArrayEquals(new boolean[]{true, true, false}, NotificationsHelper.getButtonsVisibility(CompletionStatus.UNDEFINED, "Starting in 10 minutes", null));
        assertArrayEquals(new boolean[]{true, false, true}, NotificationsHelper.getButtonsVisibility(CompletionStatus.UNDEFINED, "Starting now", null));
        assertArrayEquals(new boolean[]{true, true, false}, NotificationsHelper.getButtonsVisibility(CompletionStatus.UNDEFINED, "Picnic", "Ann invites you: Picnic"));
        assertArrayEquals(new boolean[]{false, false, false}, NotificationsHelper.getButtonsVisibility(CompletionStatus.UNDEFINED, "Picnic", null));
        assertArrayEquals(new boolean[]{false, false, true}, NotificationsHelper.getButtonsVisibility(CompletionStatus.ON_MY_WAY, "Starting in 10 minutes", null));
        assertArrayEquals(new boolean[]{true, false, true}, NotificationsHelper.getButtonsVisibility(CompletionStatus.I_WILL_BE_LATE, "Starting in 10 minutes", null));
        assertArrayEquals(new boolean[]{false, false, false}, NotificationsHelper.getButtonsVisibility(CompletionStatus.I_AM_THERE, "Starting now", null));
    }

    @Test
    public void reactionButtonRepliesCommentsAndOpensThePlan() {
        String creator = account("+32470130151", "Ida", "Fox");
        String token = account("+32470130152", "Jon", "Elm");
        String planId = acceptedPlan(creator, token, "Cinema", 20, "");
        signInApp(token);
        push("plan_id", planId, "title", "Starting in 20 minutes", "body", "Cinema", "plan", planJson(token, planId).toString());
        Notification notification = notifications().get(0);

        // The second button of a "Starting in" notification is Late.
        Intent late = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        react(late);
        // The service works on its own thread, so this waits up to 40 times 100 ms for its comment
        // to reach the server, then idles for the rest of its work.
        for (int i = 0; i < 40 && planJson(token, planId).get("num_comments").getAsInt() == 0; i++) {
            idle(100);
        }
        idle(500);

        assertEquals("2", planJson(token, planId).get("completion_status").getAsString());
        JsonElement comment = call(token, "GET", "/plans/" + planId + "/comments", null).getAsJsonArray().get(0);
        assertEquals("I'll be late!", comment.getAsJsonObject().get("comment").getAsString());
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The activity is started from a service, outside any activity's task, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The plan's notification is replaced rather than added to, and its buttons now follow the
        // late status.
        assertEquals(1, notifications().size());
        assertEquals(Arrays.asList("On my way", "I'm there"), actions(notifications().get(0)));
    }

    @Test
    public void failedReactionOpensThePlanWithTheChosenStatus() {
        String creator = account("+32470130161", "Kim", "Ash");
        String token = account("+32470130162", "Lou", "Bay");
        String planId = acceptedPlan(creator, token, "Museum", 20, "");
        signInApp(token);
        push("plan_id", planId, "title", "Starting now", "body", "Museum", "plan", planJson(token, planId).toString());
        Intent there = shadowOf(notifications().get(0).actions[1].actionIntent).getSavedIntent();
        // Logging out on the server makes the reaction's request fail.
        server().request(token, "POST", "/auth/logout", null);

        react(there);
        Intent details = null;
        // Polls up to 40 times 100 ms for the activity that the failed reaction starts.
        for (int i = 0; i < 40 && details == null; i++) {
            idle(100);
            details = shadowOf(app()).getNextStartedActivity();
        }

        assertNotNull(details);
        assertEquals(PlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(CompletionStatus.I_AM_THERE.name(), details.getStringExtra("completionStatus"));
        // The flags must be exactly these two, so the details open in a cleared task carrying the
        // chosen status.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, details.getFlags());
        // No comment reached the server, so the status was never sent.
        assertEquals(0, planJson(creator, planId).get("num_comments").getAsInt());
    }
}
