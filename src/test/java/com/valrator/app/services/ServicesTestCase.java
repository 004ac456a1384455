package com.valrator.app.services;

import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.AppTestCase;
import com.valrator.app.TpmApplication;
import com.valrator.model.models.Plan;
import com.valrator.model.net.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the services' tests: server calls as JSON; the activity in the foreground, which a new process starts
 * without (Robolectric keeps that static between tests and pauses no activity at a test's end).
 */
abstract class ServicesTestCase extends AppTestCase {

    @Before
    public void noActivityResumed() throws Exception {
        Field resumed = TpmApplication.class.getDeclaredField("sActivityResumed");
        resumed.setAccessible(true);
        resumed.set(null, null);
    }

    /**
     * Closes the windows the test opened, as the system does when their activities end: Robolectric keeps them, and a
     * late answer for one of them would lay it out during the next test.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View view : windows.getWindowViews()) {
            windows.removeView(view, true);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The "data" of the server's answer. */
    static JsonElement call(String token, String method, String path, String body) {
        return new JsonParser().parse(server().request(token, method, path, body)).getAsJsonObject().get("data");
    }

    static JsonObject planJson(String token, String planId) {
        return call(token, "GET", "/plans/" + planId, null).getAsJsonObject();
    }

    /** The plan as the app reads it from the server. */
    static Plan plan(String token, String planId) {
        return GsonFactory.getSharedInstance().fromJson(planJson(token, planId), Plan.class);
    }

    static String createPlan(String token, String body) {
        return call(token, "POST", "/plans", body).getAsJsonObject().get("plan_id").getAsString();
    }

    static int contactId(String token) {
        return call(token, "GET", "/users/me", null).getAsJsonObject().getAsJsonObject("user").get("contact_id").getAsInt();
    }

    static long inMinutes(int minutes) {
        return System.currentTimeMillis() / 1000 + minutes * 60L;
    }
}
