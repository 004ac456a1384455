package com.valrator.app;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.valrator.model.managers.SessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;
import stubs.server.RestServer;
import stubs.start.AppStart;

/**
 * Base of the app's tests: the replacement server on a loopback port (once per sandbox), the app pointed at
 * it, and the process-wide state that the real process creates once reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Each test class starts from an empty server, as a fresh install meets a fresh backend. */
    @BeforeClass
    public static void startServer() {
        AppStart.server().clear();
    }

    protected static RestServer server() {
        return AppStart.server();
    }

    /** An account made on the server as account creation makes it; returns its access token. */
    protected static String account(String phone, String firstName, String lastName) {
        return server().signIn(phone, firstName, lastName);
    }

    /** Signs the app in to the account of that token, as a finished phone sign-in leaves it. */
    protected static void signInApp(String token) {
        int userId = new JsonParser().parse(server().request(token, "GET", "/users/me", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsInt();
        SessionManager.getSharedInstance().storeSessionToken(token);
        SessionManager.getSharedInstance().storeUserId(userId);
    }

    protected static Activity startApp() {
        return AppStart.startApp();
    }

    protected static void idle(long millis) {
        AppStart.idle(millis);
    }

    /**
     * The process of a real device makes its event bus and its Rx error handler once; Robolectric keeps
     * static state between tests, while it makes a new Application for each, and never destroys the
     * activities a test started: their pollers are stopped with the Rx schedulers' threads.
     */
    @After
    public void resetProcessState() throws Exception {
        // ButterKnife blocks further clicks process-wide until the main looper runs after a click.
        AppStart.idle(0);
        AppStart.closeScreens();
        Field bus = Class.forName("com.valrator.basemodule.bus.BusProvider").getDeclaredField("sEventBus");
        bus.setAccessible(true);
        bus.set(null, null);
        RxJavaPlugins.getInstance().reset();
        Schedulers.reset();
    }
}
