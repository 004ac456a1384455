// Stand-in for Play services App Invites (a device service, not served here): reads the ids of the
// invitations sent, from the result intent of an invitation screen.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

public class AppInviteInvitation {

    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    /** Empty unless the screen finished with RESULT_OK and named the invitations it sent. */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = resultCode == Activity.RESULT_OK && result != null
                ? result.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids == null ? new String[0] : ids;
    }
}
