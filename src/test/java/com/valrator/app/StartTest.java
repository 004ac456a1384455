/*
 * Starts the app under Robolectric against the replacement server and checks the first screen.
 * Without a stored session it is the login screen; with one it is the main screen listing the
 * user's plan. The debug drawer's log button shows the line logged when home redirects to login.
 */
package com.valrator.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.activities.UserConnectionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void launcherWithoutSessionShowsLoginScreen() {
        Activity screen = startApp();
        assertEquals(UserConnectionActivity.class, screen.getClass());
    }

    @Test
    public void launcherWithSessionShowsTimeline() {
        // The server is cleared once per class, not per test, so an account made here stays for
        // the class's later tests.
        String token = account("+32470100001", "Ann", "Lee");
        server().request(token, "POST", "/plans", "{\"what\":\"Start test picnic\"}");
        signInApp(token);

        Activity screen = startApp();
        // Gives the timeline request and its main-thread delivery time to finish before the texts
        // are read.
        idle(2000);
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(AppStart.visibleTexts(screen).toString(), AppStart.visibleTexts(screen).contains("Start test picnic"));
    }

    /** The debug drawer of a screen: its log button lists the lines that the app logged. */
    @Test
    public void debugDrawerListsWhatTheAppLogged() {
        startApp();
        // Home needs a session: without one it logs why and leads to the login screen.
        Activity screen = AppStart.follow(AppStart.launch(MainActivity.createIntent(RuntimeEnvironment.getApplication())));
        assertEquals(UserConnectionActivity.class, screen.getClass());

        // Takes the drawer as the first child of the content view, the layout that holds the debug
        // drawer.
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Passing false opens it without animation; the idle lets layout run so isShown can see
        // it.
        drawer.openDrawer(GravityCompat.END, false);
        idle(100);
        assertTrue(screen.findViewById(R.id.dd_button_log).isShown());
        screen.findViewById(R.id.dd_button_log).performClick();
        ScrollView log = (ScrollView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        String lines = ((TextView) log.getChildAt(0)).getText().toString();
        assertTrue(lines, lines.contains("Session is required, but not present. Redirecting to login"));
    }
}
