/*
 * Robolectric tests of what a signed-in user reaches from home and from the profile screen, each
 * run against a fresh account on the test server. home stores a session for the token and opens
 * MainActivity. menu taps the avatar, clicks an item in the bottom-sheet fragment tagged "dialog",
 * and returns the intent that item starts. signedIn asks the server for the token's user, to tell
 * whether deletion or logout ended that token. The tests cover the menu's targets and About's
 * links, editing the name and uploading a camera picture, deleting the account, logging out, and
 * sending the device's time zone.
 */
package com.valrator.app.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrator.app.R;
import com.valrator.app.gui.activities.ContactListActivity;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.activities.UserConnectionActivity;
import com.valrator.app.ui.about.AboutActivity;
import com.valrator.app.ui.auth.profile.CreateAccountActivity;
import com.valrator.model.managers.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's profile menu, the profile, account deletion, logout and about. */
public class ProfileTest extends AuthTestCase {

    /**
     * signInApp must run before launch, so that MainActivity opens with a session instead of
     * sending the user to login.
     */
    static Activity home(String token) {
        signInApp(token);
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens home's profile menu and picks an item; returns the intent it starts. */
    static Intent menu(Activity home, int item) {
        // The avatar opens the profile menu as a DialogFragment; a short idle lets it show before
        // it is looked up.
        home.findViewById(R.id.iv_profile).performClick();
        idle(100);
        // The cast throws if no fragment is tagged "dialog", so a menu that failed to open fails
        // here.
        DialogFragment sheet = (DialogFragment) ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag("dialog");
        sheet.getDialog().findViewById(item).performClick();
        idle(100);
        // This is null when the item starts nothing at once; logout's start is awaited separately
        // with nextStarted.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Returns false when the request throws IllegalStateException, which is how an unknown or
     * ended token shows up here.
     */
    static boolean signedIn(String token) {
        try {
            server().request(token, "GET", "/users/me", null);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Test
    public void homeMenuOpensProfileContactsAndAboutWhoseLinksOpen() {
        Activity home = home(account("+12025550121", "Gus", "Hale"));
        Intent profile = menu(home, R.id.tpm_menu_main_view_profile);
        assertEquals(CreateAccountActivity.class.getName(), profile.getComponent().getClassName());
        // The profile menu item opens the creation screen in view mode rather than a separate
        // screen.
        assertTrue(profile.getBooleanExtra("isViewMode", false));
        assertEquals(ContactListActivity.class.getName(), menu(home, R.id.tpm_menu_main_contacts).getComponent().getClassName());
        Activity about = launch(menu(home, R.id.tpm_menu_main_about));
        assertEquals(AboutActivity.class, about.getClass());

        click(about, R.id.contactUsButton);
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto Uri, the scheme-specific part is the bare address.
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        click(about, R.id.termsOfServiceView);
        assertEquals(about.getString(R.string.tpm_terms_of_services_url), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileSavesEditedNameAndUploadsCameraPicture() throws Exception {
        Activity home = home(account("+12025550122", "Ida", "Moss"));
        Activity profile = launch(menu(home, R.id.tpm_menu_main_view_profile));
        EditText first = profile.findViewById(R.id.tpm_fragment_create_account_first_name_edit_text);
        // The profile fills its fields asynchronously, so the test waits until the stored first
        // name shows before editing it; an earlier edit could be overwritten.
        assertTrue(await(() -> first.getText().toString().equals("Ida"), 3000));
        first.setText("Iris");
        click(profile, R.id.tpm_fragment_create_account_register_button);
        assertTrue(await(() -> me().get("firstname").getAsString().equals("Iris"), 3000));
        // The unedited last name must stay as it was.
        assertEquals("Moss", me().get("lastname").getAsString());

        // On a device the public folders are those of the external storage, where the FileProvider's root lies.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The camera feature is declared and an activity answering ACTION_IMAGE_CAPTURE is
        // registered, so the app finds a camera app to start; the package and class names are
        // arbitrary.
        PackageManager pm = profile.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.tpm_fragment_create_account_user_image_view);
        AccountCreationTest.chooseItem((MaterialDialog) ShadowDialog.getLatestDialog(),
                profile.getString(R.string.tpm_account_creation_picture_take));
        idle(100);
        ShadowActivity.IntentForResult capture = shadowOf(profile).getNextStartedActivityForResult();
        // The picture's destination is handed to the camera as a content Uri under the app's
        // FileProvider authority, in EXTRA_OUTPUT.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.constantdevelopments.valrator.provider", output.getAuthority());
        // The camera app writes the picture where the content Uri leads.
        jpeg(new File(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), output.getLastPathSegment()));
        // Result data is null because the picture is already at the output Uri, as with a real
        // camera app.
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The upload is asynchronous, so the test polls for up to 3 s until picture_url appears.
        assertTrue(await(() -> me().has("picture_url"), 3000));
    }

    @Test
    public void confirmedDeletionRemovesAccountAndShowsLogin() {
        String token = account("+12025550123", "Jo", "Kim");
        // The session is stored without home, and the profile is opened directly in view mode,
        // where the delete menu item lives.
        signInApp(token);
        Activity profile = launch(new Intent(RuntimeEnvironment.getApplication(), CreateAccountActivity.class)
                .putExtra("isViewMode", true));
        shadowOf(profile).clickMenuItem(R.id.tpm_menu_account_delete);
        idle(100);
        // Opening the confirmation alone must not delete anything.
        assertTrue(signedIn(token));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = nextStarted(profile, 3000);
        assertEquals(UserConnectionActivity.class.getName(), login.getComponent().getClassName());
        // The login screen replaces the whole task, so back cannot return to the deleted profile.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(SessionManager.getSharedInstance().hasSession());
        assertFalse(signedIn(token));
    }

    @Test
    public void logoutShowsLoginNowAndAtNextStart() {
        String token = account("+12025550124", "Kai", "Lund");
        Activity home = home(token);
        // The returned intent is ignored; logout's start of login is awaited with nextStarted,
        // because it follows the server's answer.
        menu(home, R.id.tpm_menu_main_logout);
        Intent login = nextStarted(home, 3000);
        assertEquals(UserConnectionActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(signedIn(token));
        // A restart opens login again, showing the session is gone and not just the screen.
        assertEquals(UserConnectionActivity.class, startApp().getClass());
    }

    /** A time zone stored on the account that differs from the device's is replaced on opening home. */
    @Test
    public void homeSendsTheDeviceTimeZone() {
        String token = account("+12025550125", "Lea", "Mo");
        // Chooses a zone that is certain to differ from the device's: Auckland, or Brussels if the
        // device is already in Auckland.
        String other = TimeZone.getDefault().getID().equals("Pacific/Auckland") ? "Europe/Brussels" : "Pacific/Auckland";
        server().request(token, "PUT", "/users/me", "{\"tz_name\":\"" + other + "\"}");
        // me reads the token from SessionManager, so the session must be stored before the first
        // me call.
        signInApp(token);
        assertEquals(other, me().get("tz_name").getAsString());
        home(token);
        // The update follows home's start asynchronously, so the test polls for up to 3 s.
        assertTrue(await(() -> me().get("tz_name").getAsString().equals(TimeZone.getDefault().getID()), 3000));
    }
}
