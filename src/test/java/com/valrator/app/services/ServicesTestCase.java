package com.valrator.app.services;

import android.app.Application;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.AppTestCase;
import com.valrator.app.TpmApplication;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.models.Plan;
import com.valrator.model.net.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Base of the services' tests: server calls as JSON; what a new process starts without and Robolectric keeps between
 * tests: an activity in the foreground (no activity is paused at a test's end), the account the user manager cached,
 * the job scheduler each JobIntentService was first given (an earlier application's) and the Rx threads, with the
 * pollers of earlier tests' screens on them.
 */
abstract class ServicesTestCase extends AppTestCase {

    @Before
    public void newProcessState() throws Exception {
        clear(TpmApplication.class, "sActivityResumed");
        clear(UserManager.class, "sSharedInstance");
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Schedulers.reset();
    }

    static void clear(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Ends what the test started, as the end of its process does: Robolectric keeps its windows and the Rx threads
     * of its screens' pollers, which would lay out those windows during the next test.
     */
    @After
    public void endProcess() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View view : windows.getWindowViews()) {
            windows.removeView(view, true);
        }
        Schedulers.reset();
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
