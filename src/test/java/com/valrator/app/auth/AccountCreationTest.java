/*
 * Robolectric tests that take a number with no account through phone verification to the account
 * creation screen, then check what the test server stores and where the app goes next. Each test
 * reaches the screen with creationScreen, which chains the AuthTestCase helpers: the login screen,
 * the phone screen, the code screen, then the code submitted. The first test creates an account
 * with a gallery picture and goes through onboarding to home. The second shows that a plan token
 * given to the login screen survives sign-in, creation and onboarding. The third shows that the
 * server's phone-taken error reaches the screen. chooseItem is also used by ProfileTest for the
 * picture dialog.
 */
package com.valrator.app.auth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.R;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.activities.UserConnectionActivity;
import com.valrator.app.ui.auth.onboarding.OnBoardingActivity;
import com.valrator.app.ui.auth.profile.CreateAccountActivity;
import com.valrator.app.ui.plan.details.PlanDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user creates an account, with or without a picture, and is onboarded. */
public class AccountCreationTest extends AuthTestCase {

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards; the gallery test
     * writes the picked JPEG into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The number needs at least six characters, or substring throws.
     */
    static Activity creationScreen(Activity login, String number) {
        // The code submitted is the number's last six digits, for example "2025550111" gives
        // "550111", as SignInTest does for known accounts; with no account yet, the screen that
        // follows must be account creation.
        Activity create = launch(submitCode(codeScreen(login, number), number.substring(number.length() - 6)));
        assertEquals(CreateAccountActivity.class, create.getClass());
        return create;
    }

    /**
     * Sets both fields directly, without clicks or running the looper; the values are only read
     * when register is clicked.
     */
    static void typeName(Activity create, String first, String last) {
        ((EditText) create.findViewById(R.id.tpm_fragment_create_account_first_name_edit_text)).setText(first);
        ((EditText) create.findViewById(R.id.tpm_fragment_create_account_last_name_edit_text)).setText(last);
    }

    /** Clicks the row of a MaterialDialog's list that shows the given text. */
    static void chooseItem(MaterialDialog dialog, String text) {
        // Only rows already attached to the RecyclerView are searched, since getChildCount counts
        // laid-out children and not adapter items, so the wanted item must be on screen.
        RecyclerView list = dialog.getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.md_title);
            // The first row whose title equals the text exactly is clicked, and the search stops
            // there.
            if (row.getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no visible row matched.
        throw new AssertionError("No item " + text);
    }

    @Test
    public void newUserCreatesAccountWithGalleryPictureAndGoesHome() throws Exception {
        Activity create = creationScreen(startApp(), "2025550111");
        int users = server().userCount();
        // Registering with empty names must show a dialog and create no user on the server.
        click(create, R.id.tpm_fragment_create_account_register_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(users, server().userCount());
        // Closing the dialog lets the next taps reach the screen.
        ShadowDialog.getLatestDialog().dismiss();

        typeName(create, "Cleo", "Park");
        // Robolectric's application holds no permission until one is granted, so storage access is
        // granted before the picture is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(create, R.id.tpm_fragment_create_account_user_image_view);
        chooseItem((MaterialDialog) ShadowDialog.getLatestDialog(), create.getString(R.string.tpm_account_creation_picture_gallery));
        idle(100);
        // The gallery choice starts a picker for a result with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Robolectric also records a started-for-result intent among the plain started activities,
        // so that entry is dropped here; otherwise nextStarted would later return the picker
        // instead of onboarding.
        shadowOf(create).getNextStartedActivity();
        // Answers the picker as a gallery would: RESULT_OK with the file Uri of a 40×30 JPEG as
        // data.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(jpeg(folder.newFile("me.jpg"))));
        idle(100);

        click(create, R.id.tpm_fragment_create_account_register_button);
        // Waits up to 4 s for the server's answers before onboarding starts.
        Intent onboarding = nextStarted(create, 4000);
        assertEquals(OnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        JsonObject me = me();
        assertEquals("Cleo", me.get("firstname").getAsString());
        assertEquals("Park", me.get("lastname").getAsString());
        // The stored phone has the +1 country code before the typed digits.
        assertEquals("+12025550111", me.get("phone").getAsString());
        assertEquals(TimeZone.getDefault().getID(), me.get("tz_name").getAsString());
        // The presence of picture_url shows the picked picture was uploaded with the account.
        assertTrue(me.has("picture_url"));

        Activity onboard = launch(onboarding);
        // Declining contact sync on onboarding opens home.
        click(onboard, R.id.btn_nope);
        Activity home = launch(shadowOf(onboard).getNextStartedActivity());
        assertEquals(MainActivity.class, home.getClass());
        ImageView avatar = home.findViewById(R.id.iv_profile);
        // The avatar loads asynchronously, so the test polls for up to 4 s until it holds a
        // bitmap.
        assertTrue(await(() -> avatar.getDrawable() instanceof BitmapDrawable, 4000));
    }

    /**
     * A plan's token link opened without a session leads to the login screen with the token (as the plan screen
     * starts it); it is carried through sign-in and creation, and onboarding, whatever the answer, opens that plan.
     */
    @Test
    public void tokenLinkIsCarriedThroughRegistrationAndOnboardingToThePlan() {
        // A second account owns a plan and shares it; the token is the share URL's last path
        // segment, for example ".../abc" gives "abc".
        String owner = account("+12025550112", "Dan", "Roe");
        String planId = new JsonParser().parse(server().request(owner, "POST", "/plans", "{\"what\":\"Picnic\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("plan_id").getAsString();
        String url = new JsonParser().parse(server().request(owner, "POST", "/plans/" + planId + "/share", "{}"))
                .getAsJsonObject().getAsJsonObject("data").get("share_url").getAsString();
        String token = url.substring(url.lastIndexOf('/') + 1);

        // The login screen gets the token as the planToken extra, instead of starting from
        // startApp.
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), UserConnectionActivity.class)
                .putExtra("planToken", token));
        Activity create = creationScreen(login, "2025550113");
        typeName(create, "Eve", "Sun");
        click(create, R.id.tpm_fragment_create_account_register_button);
        Activity onboard = launch(nextStarted(create, 4000));
        assertEquals(OnBoardingActivity.class, onboard.getClass());

        click(onboard, R.id.btn_sync_my_contacts);
        // Refusing the contacts dialog must still lead to the plan.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        // getNextStartedActivity removes this intent from the queue, so the second check below
        // sees only what the second answer starts.
        assertToPlan(shadowOf(onboard).getNextStartedActivity(), token);

        // With contacts permission granted, accepting the dialog must lead to the same plan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(onboard, R.id.btn_sync_my_contacts);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertToPlan(shadowOf(onboard).getNextStartedActivity(), token);
    }

    private static void assertToPlan(Intent intent, String token) {
        assertEquals(PlanDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(token, intent.getStringExtra("planToken"));
        // The extra defaults to false here, so a missing flag fails the check.
        assertTrue(intent.getBooleanExtra("shouldJoinPlanAutomatically", false));
    }

    /** The server's error code reaches the screen: a number that got an account meanwhile is named as such. */
    @Test
    public void numberAlreadyTakenShowsThePhoneMessage() {
        Activity create = creationScreen(startApp(), "2025550114");
        // The account for this number is created on the server only after the creation screen is
        // open, so registering meets an already used number.
        account("+12025550114", "Fay", "Ito");
        typeName(create, "Fay", "Ito");
        click(create, R.id.tpm_fragment_create_account_register_button);
        String message = create.getString(R.string.tpm_account_creation_error_phone_exist_message);
        // The error arrives asynchronously, so the test polls for up to 3 s until the newest
        // dialog is a MaterialDialog whose content is the phone-exists message.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && message.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 3000));
        // After the error the screen must stay open and start nothing.
        assertNull(shadowOf(create).getNextStartedActivity());
    }
}
