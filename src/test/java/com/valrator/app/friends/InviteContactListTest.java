/*
 * Drives the plan-invite screens against the test server and the fake address book. Accounts,
 * server-side contacts and device contacts are set up first, then the app is signed in and the
 * invite list or the phone-contact picker is opened. Rows are ticked, and the result is checked on
 * screen and also through the server's plan and quota endpoints. The helpers open the invite list,
 * read a plan's invitee first names, import non-users in bulk, and copy an intent through a parcel
 * the way a real activity start would.
 */
package com.valrator.app.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrator.app.R;
import com.valrator.app.gui.activities.InvitePhoneContactListActivity;
import com.valrator.app.gui.activities.InvitePhoneContactListActivityIntentBuilder;
import com.valrator.app.ui.friends.invites.InviteContactListActivityIntentBuilder;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.net.requests.RequestNewPlan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteContactListTest extends FriendsBase {

    /**
     * The boolean passed after the plan id is true exactly when an id is given. The fixed 1.5 s
     * idle lets the lists load before callers look for rows.
     */
    private static Activity openInvites(String planId, String what) {
        Activity invite = AppStart.launch(new InviteContactListActivityIntentBuilder(planId, planId != null,
                new RequestNewPlan.Builder(what), null, new ArrayList<>(), null, true).build(RuntimeEnvironment.getApplication()));
        AppStart.idle(1500);
        return invite;
    }

    /**
     * Collects first names only, into a set, so comparisons ignore order.
     */
    private static Set<String> inviteeNames(String token, String planId) {
        Set<String> names = new HashSet<>();
        for (JsonElement invitee : get(token, "/plans/" + planId).getAsJsonObject("data").getAsJsonArray("invitees")) {
            names.add(invitee.getAsJsonObject().get("firstname").getAsString());
        }
        return names;
    }

    /** Imports non-users into that user's address book on the server; returns their contact ids. */
    private static int[] importNonUsers(String token, int count) {
        StringBuilder contacts = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each imported contact is named "Pal" with its index as last name, for example "Pal
            // 0" and "Pal 1" for a count of two, and gets a fresh number.
            contacts.append(i == 0 ? "" : ",").append("{\"firstname\":\"Pal\",\"lastname\":\"").append(i).append("\",\"phone\":\"").append(newPhone()).append("\"}");
        }
        JsonArray data = new JsonParser().parse(server().request(token, "POST", "/users/me/contacts/import",
                "{\"contacts\":[" + contacts + "]}")).getAsJsonObject().getAsJsonArray("data");
        int[] ids = new int[count];
        // Reads the ids by position, which relies on the server answering in the order the
        // contacts were sent.
        for (int i = 0; i < count; i++) ids[i] = data.get(i).getAsJsonObject().get("contact_id").getAsInt();
        return ids;
    }

    /** The intent as another activity receives it: through a parcel, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel has to be rewound before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void newPlanGoesToTheTickedContactOnceWhicheverListsShowHer() throws Exception {
        // The numbers are made first so that each one serves as an account's number and, in
        // national form, as the address book's number.
        String caras = newPhone(), bobs = newPhone();
        String me = account(newPhone(), "Lea", "Marsh");
        String cara = account(caras, "Cara", "Dee");
        // Her location is 0.001° off the device fix in each direction, roughly 130 m at this
        // latitude, close enough for her to count as nearby.
        locate(cara, 48.85, 2.35);
        account(bobs, "Bob", "Ray");
        DeviceContacts.add(1, "Cara", "Dee", null, national(caras));
        DeviceContacts.add(2, "Bob", "Ray", null, national(bobs));
        // Importing her on the server makes her also one of this user's contacts on the app. The
        // other user stays only in the device's address book.
        server().request(me, "POST", "/users/me/contacts/import", "{\"contacts\":[{\"firstname\":\"Cara\",\"lastname\":\"Dee\",\"phone\":\"" + caras + "\"}]}");
        grantContacts();
        placeDevice(48.851, 2.351);
        signInApp(me);

        Activity invite = openInvites(null, "Museum");
        // Waits until both lists show her, so the tick below can be checked against both rows.
        for (int i = 0; i < 40 && rowsOf(invite, "Cara Dee").size() < 2; i++) AppStart.idle(250);
        tick(invite, "Cara Dee");

        // She is both nearby and among the contacts on the app: one tick marks both rows.
        int checked = 0;
        for (View row : rowsOf(invite, "Cara Dee")) {
            if (((CheckBox) row.findViewById(R.id.tpm_layout_contact_check_check_box)).isChecked()) checked++;
        }
        // Two ticked boxes for one person, while the button below still counts one friend.
        assertEquals(2, checked);
        assertTrue(shows(invite, "Send to 1 friend"));
        invite.findViewById(R.id.tpm_fragment_contact_list_send_button).performClick();
        AppStart.idle(1500);

        // Reads the newest plan in her list and expects the invitee set to hold only the creator
        // and her.
        JsonArray plans = get(cara, "/plans?page=1&past=0&archived=0").getAsJsonArray("data");
        assertEquals("Museum", plans.get(0).getAsJsonObject().get("what").getAsString());
        assertEquals(new HashSet<>(Arrays.asList("Lea", "Cara")), inviteeNames(me, plans.get(0).getAsJsonObject().get("plan_id").getAsString()));
    }

    @Test
    public void phoneContactsPickedFromTheInviteScreenAreInvitedBySms() {
        String dans = newPhone(), eves = newPhone(), bobs = newPhone();
        String me = account(newPhone(), "Max", "Reed");
        account(bobs, "Bob", "Ray");
        String planId = plan(me, "Quiz");
        DeviceContacts.add(1, "Dan", "Fox", null, national(dans));
        DeviceContacts.add(2, "Eve", "Gold", "eve@mail.example", national(eves));
        // This contact has an account, so the picker must leave him out.
        DeviceContacts.add(3, "Bob", "Ray", null, national(bobs));
        grantContacts();
        signInApp(me);
        Activity invite = openInvites(planId, "Quiz");

        shadowOf(invite).clickMenuItem(R.id.tpm_menu_invite_contacts_phone);
        ShadowActivity.IntentForResult request = shadowOf(invite).getNextStartedActivityForResult();
        // The picker is started from a parcelled copy of the request, so the two screens share no
        // extra objects.
        Activity picker = AppStart.launch(delivered(request.intent));
        awaitText(picker, "Eve Gold");
        assertEquals(InvitePhoneContactListActivity.class, picker.getClass());
        assertFalse(shows(picker, "Bob Ray"));
        tick(picker, "Dan Fox");
        tick(picker, "Eve Gold");
        shadowOf(picker).clickMenuItem(R.id.tpm_menu_invite_phone_contact_done);
        // The picker's result is handed back with the original request, as the platform would
        // return it to the invite screen.
        shadowOf(invite).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.idle(300);

        assertTrue(shows(invite, "Phone contacts"));
        assertTrue(shows(invite, "Send to 2 friends"));
        invite.findViewById(R.id.tpm_fragment_contact_list_send_button).performClick();
        AppStart.idle(1500);
        assertEquals(new HashSet<>(Arrays.asList("Max", "Dan", "Eve")), inviteeNames(me, planId));
        // The two SMS invites leave 8. In the next test, nine invites leave one, which is
        // consistent with a weekly allowance of ten.
        assertEquals(8, get(me, "/users/me/quotas").getAsJsonObject("data").getAsJsonObject("sms").get("remaining").getAsInt());
    }

    @Test
    public void pickerRefusesTicksPastTheSmsQuota() {
        String me = account(newPhone(), "Ned", "Shaw");
        // Inviting nine non-users uses nine SMS invites and leaves one for this week.
        plan(me, "Used up", importNonUsers(me, 9));
        DeviceContacts.add(1, "Dan", "Fox", null, national(newPhone()));
        DeviceContacts.add(2, "Eve", "Gold", null, national(newPhone()));
        DeviceContacts.add(3, "Fay", "Hill", null, national(newPhone()));
        grantContacts();
        signInApp(me);

        // One SMS left: the first tick goes through, the second is refused and says why.
        Activity picker = AppStart.launch(new InvitePhoneContactListActivityIntentBuilder(null, false,
                new RequestNewPlan.Builder("Quiz"), new ArrayList<>()).build(RuntimeEnvironment.getApplication()));
        awaitText(picker, "Fay Hill");
        tick(picker, "Dan Fox");
        assertNull(ShadowDialog.getLatestDialog());
        tick(picker, "Eve Gold");
        assertEquals("All free invites used", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertEquals("week", get(me, "/users/me/quotas").getAsJsonObject("data").getAsJsonObject("sms").get("period").getAsString());
        // The refused tick must leave the box unticked, not just show the dialog.
        assertFalse(((CheckBox) rowOf(picker.getWindow().getDecorView(), "Eve Gold").findViewById(R.id.tpm_layout_contact_check_check_box)).isChecked());

        // A selection brought in that is already past what is left is refused as well.
        ArrayList<PhoneContact> selected = new ArrayList<>();
        for (String name : new String[]{"Dan", "Eve"}) {
            PhoneContact contact = new PhoneContact();
            contact.setFirstName(name);
            selected.add(contact);
        }
        Activity again = AppStart.launch(new InvitePhoneContactListActivityIntentBuilder(null, false,
                new RequestNewPlan.Builder("Quiz"), selected).build(RuntimeEnvironment.getApplication()));
        awaitText(again, "Fay Hill");
        tick(again, "Fay Hill");
        assertFalse(((CheckBox) rowOf(again.getWindow().getDecorView(), "Fay Hill").findViewById(R.id.tpm_layout_contact_check_check_box)).isChecked());
        shadowOf(again).clickMenuItem(R.id.tpm_menu_invite_phone_contact_done);
        // The result still holds just the two brought in, so the refused tick added nothing and
        // none of the earlier picks was dropped.
        assertEquals(2, ((ArrayList<?>) shadowOf(again).getResultIntent().getSerializableExtra("EXTRA_DATA")).size());
    }
}
