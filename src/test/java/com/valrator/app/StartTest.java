package com.valrator.app;

import android.app.Activity;

import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.activities.UserConnectionActivity;

import org.junit.Test;

import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void launcherWithoutSessionShowsLoginScreen() {
        Activity screen = startApp();
        assertEquals(UserConnectionActivity.class, screen.getClass());
    }

    @Test
    public void launcherWithSessionShowsTimeline() {
        String token = account("+32470100001", "Ann", "Lee");
        server().request(token, "POST", "/plans", "{\"what\":\"Start test picnic\"}");
        signInApp(token);

        Activity screen = startApp();
        idle(2000);
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(AppStart.visibleTexts(screen).toString(), AppStart.visibleTexts(screen).contains("Start test picnic"));
    }
}
