/*
 * Robolectric tests of phone sign-in from the login screen against the test server. A known number
 * with the right code reaches home with a fresh task. An unknown number goes to account creation
 * with the verified number and no session. A bad number or a wrong code shows errors, and a resent
 * code replaces the verification id and still signs in. The code accepted for a number is its last
 * six digits, for example "2025550101" gives "550101".
 */
package com.valrator.app.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valrator.app.R;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.ui.auth.profile.CreateAccountActivity;
import com.valrator.app.ui.auth.verify.VerifyPhoneFragment;
import com.valrator.model.managers.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in by phone from the login screen. */
public class SignInTest extends AuthTestCase {

    @Test
    public void rightCodeSignsExistingAccountInToHome() {
        // The account gets a plan before sign-in, so home can be checked for showing that
        // account's data.
        String token = account("+12025550101", "Ann", "Lee");
        server().request(token, "POST", "/plans", "{\"what\":\"Sign-in brunch\"}");
        Activity login = startApp();
        click(login, R.id.tpm_fragment_create_account_terms_of_services);
        Intent tos = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tos.getAction());
        assertEquals(login.getString(R.string.tpm_terms_of_services_url), tos.getDataString());

        Activity code = codeScreen(login, "2025550101");
        // The code screen must show the number with the +1 country code; the visible texts are the
        // failure message.
        assertTrue(AppStart.visibleTexts(code).toString(), AppStart.visibleTexts(code).toString().contains("+12025550101"));
        Intent home = submitCode(code, "550101");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home replaces the login task, so back cannot return to the sign-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("Ann", me().get("firstname").getAsString());
        Activity main = launch(home);
        // Home loads its plans over the network, so 1.5 s passes before the titles are read.
        idle(1500);
        assertTrue(AppStart.visibleTexts(main).contains("Sign-in brunch"));
    }

    /** The server answers 401 for an account it doesn't know: account creation opens with the verified number. */
    @Test
    public void unknownAccountIsTakenToAccountCreation() {
        Intent next = submitCode(codeScreen(startApp(), "2025550102"), "550102");
        assertEquals(CreateAccountActivity.class.getName(), next.getComponent().getClassName());
        // The provider id is "uid-" followed by the full number's digits; creation gets it and the
        // number as extras.
        assertEquals("uid-12025550102", next.getStringExtra("providerId"));
        assertEquals("+12025550102", next.getStringExtra("phoneNumber"));
        assertFalse(SessionManager.getSharedInstance().hasSession());
    }

    @Test
    public void badNumberAndWrongCodeShowErrorsAndResendSendsAgain() {
        Activity phone = phoneScreen(startApp());
        // nextStarted waits its full 3 s and returns null, since the two-digit number is refused
        // before any code is sent.
        assertNull(sendCode(phone, "12"));
        assertNotNull(((EditText) phone.findViewById(R.id.edt_phone_number)).getError());

        account("+12025550103", "Bo", "Ng");
        Activity code = launch(sendCode(phone, "2025550103"));
        enterCode(code, "000000");
        // A wrong code must start nothing, show a dialog and store no session.
        idle(200);
        assertNull(shadowOf(code).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SessionManager.getSharedInstance().hasSession());

        // The verification id is static on VerifyPhoneFragment, so it can be compared before and
        // after the resend.
        String firstId = VerifyPhoneFragment.verificationId;
        // Moves the main looper's clock 16 s ahead, which is long enough for the resend label to
        // replace its countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TextView resend = code.findViewById(R.id.tv_resend_code);
        assertEquals(code.getString(R.string.tpm_fui_resend_code), resend.getText().toString());
        click(code, R.id.tv_resend_code);
        assertNotEquals(firstId, VerifyPhoneFragment.verificationId);
        Intent home = submitCode(code, "550103");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
