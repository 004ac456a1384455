/*
 * Checks that the friends list's invite action opens a list of address-book contacts who have no
 * account and hides those who do. Each row's invite button starts a mail when the contact has an
 * e-mail address and an SMS otherwise.
 */
package com.valrator.app.friends;

import android.app.Activity;
import android.content.Intent;

import com.valrator.app.R;
import com.valrator.app.gui.activities.ContactListActivity;
import com.valrator.app.gui.activities.InviteNewUserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteNewUserTest extends FriendsBase {

    @Test
    public void contactsWhoDontUseTheAppAreInvitedByMailOrSms() {
        String dans = newPhone(), eves = newPhone(), bobs = newPhone();
        String me = account(newPhone(), "Rex", "Vale");
        account(bobs, "Bob", "Ray");
        DeviceContacts.add(1, "Dan", "Fox", null, national(dans));
        DeviceContacts.add(2, "Eve", "Gold", "eve@mail.example", national(eves));
        // This contact has an account, so the invite list must not show him.
        DeviceContacts.add(3, "Bob", "Ray", null, national(bobs));
        grantContacts();
        signInApp(me);
        Activity friends = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class));

        shadowOf(friends).clickMenuItem(R.id.tpm_menu_contacts_invite);
        Activity invite = AppStart.launch(shadowOf(friends).getNextStartedActivity());
        awaitText(invite, "Eve Gold");

        assertEquals(InviteNewUserActivity.class, invite.getClass());
        assertTrue(shows(invite, "Dan Fox"));
        assertFalse(shows(invite, "Bob Ray"));
        // This contact has both an e-mail address and a phone number; the mail is expected, not an
        // SMS.
        rowOf(invite.getWindow().getDecorView(), "Eve Gold").findViewById(R.id.tpm_layout_contact_invite_invite_button).performClick();
        Intent mail = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part of the mail URI is the bare address that the address book
        // holds.
        assertEquals("eve@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Hi Eve, join me on Valrator so we can plan our next meet-up together!", mail.getStringExtra(Intent.EXTRA_TEXT));
        rowOf(invite.getWindow().getDecorView(), "Dan Fox").findViewById(R.id.tpm_layout_contact_invite_invite_button).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals("smsto", sms.getData().getScheme());
        // The address book holds the national form, yet the SMS goes to the same number in E.164.
        assertEquals(dans, sms.getData().getSchemeSpecificPart());
    }
}
