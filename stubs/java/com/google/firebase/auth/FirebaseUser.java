// Stand-in for Firebase Auth (sign-in service, not served here): a user signed in by phone. Its uid
// is "uid-" and its ID token "idtoken-" followed by the digits of its phone number, so the
// replacement server can tell users apart by them.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String digits;

    FirebaseUser(String digits) {
        this.digits = digits;
    }

    public String getUid() {
        return "uid-" + digits;
    }

    /** E.164 form, e.g. "+33612345678". */
    public String getPhoneNumber() {
        return "+" + digits;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("idtoken-" + digits));
    }
}
