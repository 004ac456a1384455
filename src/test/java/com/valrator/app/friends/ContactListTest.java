package com.valrator.app.friends;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.valrator.app.R;
import com.valrator.app.gui.activities.ContactListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactListTest extends FriendsBase {

    @Test
    public void friendsListFromHomeMenuShowsContactsWhoUseTheApp() throws Exception {
        String mine = newPhone(), bobs = newPhone(), caras = newPhone(), dans = newPhone(), finns = newPhone();
        String me = account(mine, "Mia", "Stone");
        account(bobs, "Bob", "Ray");
        locate(account(caras, "Cara", "Dee"), 50.85, 4.35);
        String finn = account(finns, "Finn", "Low");
        plan(finn, "Lunch", contactId(me));
        DeviceContacts.add(1, "Bob", "Ray", null, national(bobs));
        DeviceContacts.add(3, "Cara", "Dee", null, caras);
        DeviceContacts.add(2, "Dan", "Fox", "dan@mail.example", national(dans));
        grantContacts();
        placeDevice(50.851, 4.351);
        signInApp(me);

        AppCompatActivity home = (AppCompatActivity) startApp();
        home.getSupportActionBar().getCustomView().findViewById(R.id.iv_profile).performClick();
        AppStart.idle(300);
        tapSheetItem(home, R.id.tpm_menu_main_contacts);
        Activity friends = AppStart.follow(home);
        awaitText(friends, "Cara Dee");

        assertEquals(ContactListActivity.class, friends.getClass());
        List<String> texts = AppStart.visibleTexts(friends);
        assertEquals(Arrays.asList("Recently met", "Finn Low"), texts.subList(texts.indexOf("Recently met"), texts.indexOf("Friends nearby")));
        assertEquals(Arrays.asList("Friends on Valrator", "Bob Ray", "Cara Dee"), texts.subList(texts.indexOf("Friends on Valrator"), texts.size()));

        // Back again, nearby shows who among the imported contacts is within reach.
        Activity again = AppStart.launch(new Intent(home, ContactListActivity.class));
        awaitText(again, "100 m");
        texts = AppStart.visibleTexts(again);
        assertEquals(Arrays.asList("Friends nearby", "Cara Dee", "100 m", "Friends on Valrator", "Bob Ray", "Cara Dee"),
                texts.subList(texts.indexOf("Friends nearby"), texts.size()));
    }

    @Test
    public void importedNumbersMatchUsersWhateverTheirFormat() {
        String bobs = newPhone(), caras = newPhone(), dans = newPhone();
        String me = account(newPhone(), "Oda", "Pike");
        account(bobs, "Bob", "Ray");
        account(caras, "Cara", "Dee");
        account(dans, "Dan", "Fox");
        DeviceContacts.add(1, "Bobby", "", null, "+1 " + bobs.substring(2, 5) + "-" + bobs.substring(5, 8) + "-" + bobs.substring(8));
        DeviceContacts.add(2, "Cara", "Work", null, "12345", national(caras));
        DeviceContacts.add(3, "Dan", "Fox", "dan@mail.example");
        DeviceContacts.add(4, "", "", null, national(newPhone()));
        grantContacts();
        signInApp(me);

        Activity friends = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class));
        awaitText(friends, "Cara Dee");

        List<String> texts = AppStart.visibleTexts(friends);
        assertEquals(Arrays.asList("Friends on Valrator", "Bob Ray", "Cara Dee"), texts.subList(texts.indexOf("Friends on Valrator"), texts.size()));
        // Dan's card has no number, so he is not matched.
        assertEquals(2, get(me, "/users/me/contacts").getAsJsonArray("data").size());
    }

    /** Nearby asks for the location the first time; only a request refused for good sends the user to the settings. */
    @Test
    public void nearbyAsksForLocationBeforeOfferingTheSettings() {
        String me = account(newPhone(), "Ivy", "Moss");
        grantContacts();
        signInApp(me);
        Activity friends = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class));
        awaitText(friends, "Allow location");

        rowOf(friends.getWindow().getDecorView(), "Allow location").performClick();
        Activity permission = AppStart.launch(shadowOf(friends).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        awaitText(friends, "Open the settings to allow access");

        rowOf(friends.getWindow().getDecorView(), "Open the settings to allow access").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(friends).getNextStartedActivity().getAction());
    }
}
