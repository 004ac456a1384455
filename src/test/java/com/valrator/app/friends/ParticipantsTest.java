/*
 * Tests the plan participants screen as reached from plan details: the order and status label of
 * each invitee, adding invitees through the add menu's sheet and the invite list, and sharing
 * through the system chooser. Plans and invitee responses are set up through server requests
 * before the app is signed in. openParticipants then opens the details, taps the participants area
 * and launches the intent it starts, so each test starts from the participants activity.
 */
package com.valrator.app.friends;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.valrator.app.R;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.app.ui.plan.participants.PlanParticipantsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParticipantsTest extends FriendsBase {

    /** The plan's details screen, as the timeline opens it, then its participants. */
    private static FragmentActivity openParticipants(String planId) {
        Activity details = AppStart.launch(new PlanDetailsActivityIntentBuilder().planId(planId).build(RuntimeEnvironment.getApplication()));
        AppStart.idle(1000);
        details.findViewById(R.id.tpm_fragment_plan_details_participants_layout).performClick();
        Activity participants = AppStart.launch(shadowOf(details).getNextStartedActivity());
        AppStart.idle(1000);
        assertEquals(PlanParticipantsActivity.class, participants.getClass());
        return (FragmentActivity) participants;
    }

    private static void act(String token, String planId, String act) {
        // The invitation is addressed by the acting user's own contact id, so each user answers
        // their own invitation.
        server().request(token, "PUT", "/plans/" + planId + "/invitations/" + contactId(token), "{\"act\":\"" + act + "\"}");
    }

    @Test
    public void participantsShowCreatorFirstThenEachOnesStatus() {
        String me = account(newPhone(), "Ann", "Moss");
        String ben = account(newPhone(), "Ben", "Cole"), cat = account(newPhone(), "Cat", "Dunn"),
                dov = account(newPhone(), "Dov", "Egan"), eli = account(newPhone(), "Eli", "Ford"),
                fay = account(newPhone(), "Fay", "Gray"), gil = account(newPhone(), "Gil", "Hart");
        // Invitees are passed in an order different from the expected display order, so the test
        // checks the screen's own sorting.
        String planId = plan(me, "Picnic", contactId(dov), contactId(cat), contactId(ben), contactId(eli), contactId(fay), contactId(gil));
        act(dov, planId, "refuse");
        act(cat, planId, "maybe");
        act(ben, planId, "accept");
        get(eli, "/plans/" + planId);
        server().request(fay, "PUT", "/plans/" + planId + "/invitations/me/delivered", "{}");
        signInApp(me);

        Activity participants = openParticipants(planId);

        List<String> texts = new ArrayList<>(AppStart.visibleTexts(participants));
        // The row whose response state is "Seen" shows a "Last seen" text just before that label,
        // once the name is taken out. Dropping the name and every "Last seen" text leaves a list
        // that does not depend on the time.
        assertTrue(texts.toString(), texts.remove("Eli Ford") && texts.get(texts.indexOf("Seen") - 1).startsWith("Last seen"));
        texts.removeIf(text -> text.startsWith("Last seen"));
        // Compares from the last "Ann Moss" on, which skips any earlier text naming the creator.
        // The invitee with no response shows no status label.
        assertEquals(Arrays.asList("Ann Moss", "Organiser", "Ben Cole", "Going", "Cat Dunn", "Maybe", "Seen",
                "Fay Gray", "Delivered", "Gil Hart", "Dov Egan", "Declined", "Add participants"), texts.subList(texts.lastIndexOf("Ann Moss"), texts.size()));
    }

    @Test
    public void creatorInvitesMoreContactsFromTheParticipants() throws Exception {
        String ivys = newPhone(), jos = newPhone();
        String me = account(newPhone(), "Hal", "Nash");
        String jo = account(jos, "Jo", "King");
        String ivy = account(ivys, "Ivy", "Lane");
        // One contact is already invited, and the other is the one to add from the address book.
        String planId = plan(me, "Bowling", contactId(jo));
        DeviceContacts.add(1, "Ivy", "Lane", null, national(ivys));
        DeviceContacts.add(2, "Jo", "King", null, national(jos));
        grantContacts();
        placeDevice(50.851, 4.351);
        signInApp(me);
        FragmentActivity participants = openParticipants(planId);

        shadowOf(participants).clickMenuItem(R.id.actionAddParticipant);
        AppStart.idle(300);
        tapSheetItem(participants, R.id.actionInviteContacts);
        Intent request = shadowOf(participants).getNextStartedActivity();
        Activity invite = AppStart.launch(request);
        awaitText(invite, "Ivy Lane");
        tick(invite, "Ivy Lane");
        assertTrue(shows(invite, "Send to 1 friend"));
        invite.findViewById(R.id.tpm_fragment_contact_list_send_button).performClick();
        AppStart.idle(1000);

        // Sending from the invite screen finishes it, and its result is passed to the participants
        // screen below.
        assertTrue(invite.isFinishing());
        ShadowActivity result = shadowOf(invite);
        shadowOf(participants).receiveResult(request, result.getResultCode(), result.getResultIntent());
        AppStart.idle(300);
        assertTrue(shows(participants, "Ivy Lane"));
        JsonArray invitees = get(ivy, "/plans/" + planId).getAsJsonObject("data").getAsJsonArray("invitees");
        // Three invitees: the creator, the one already invited and the one just added.
        assertEquals(3, invitees.size());
    }

    @Test
    public void creatorSharesThePlanThroughAnotherApp() {
        String me = account(newPhone(), "Kim", "Owen");
        String planId = plan(me, "Karaoke");
        signInApp(me);
        FragmentActivity participants = openParticipants(planId);

        shadowOf(participants).clickMenuItem(R.id.actionAddParticipant);
        AppStart.idle(300);
        tapSheetItem(participants, R.id.actionShareOther);
        AppStart.idle(1000);

        Intent chooser = shadowOf(participants).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the creator's name and the plan's what, then a line break,
        // and carries a link path containing "/ptk/".
        assertTrue(text, text.startsWith("Kim Owen invites you: Karaoke\n") && text.contains("/ptk/"));
    }
}
