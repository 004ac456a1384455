package com.valrator.app;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonParser;
import com.valrator.app.managers.LocationManager;
import com.valrator.businessmodel.managers.ContactSyncManager;
import com.valrator.model.managers.SessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
@Config(application = AppTestCase.TestApplication.class)
public abstract class AppTestCase {

    /**
     * The app as each test makes it. The Rx error handler that the previous test's app registered is
     * cleared just before this app registers its own; clearing it when a test ends would not do, since a
     * request that the test's closed screens cancelled can fail later on a Retrofit thread and so install
     * RxJava's default handler.
     */
    public static class TestApplication extends TpmApplication {
        @Override
        public void onCreate() {
            RxJavaPlugins.getInstance().reset();
            super.onCreate();
        }
    }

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

    /**
     * The context whose platform location service the app's location manager listens to: the process makes that
     * manager once, with the application of its time, while Robolectric makes a new application for each test.
     */
    protected static Context locationContext() {
        try {
            Field provider = LocationManager.class.getDeclaredField("locationProvider");
            provider.setAccessible(true);
            Object reactive = provider.get(LocationManager.getSharedInstance());
            Field context = reactive.getClass().getDeclaredField("context");
            context.setAccessible(true);
            return (Context) context.get(reactive);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The platform location service behind the app's location manager (see {@link #locationContext()}). */
    protected static android.location.LocationManager deviceLocationService() {
        return (android.location.LocationManager) locationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    protected static Activity startApp() {
        return AppStart.startApp();
    }

    protected static void idle(long millis) {
        AppStart.idle(millis);
    }

    /**
     * The process of a real device makes its event bus, its Rx error handler and its contacts cache once; Robolectric keeps
     * static state between tests, while it makes a new Application for each, and never destroys the
     * activities a test started: their pollers are stopped with the Rx schedulers' threads.
     */
    @After
    public void resetProcessState() throws Exception {
        try {
            // ButterKnife blocks further clicks process-wide until the main looper runs after a click.
            AppStart.idle(0);
        } finally {
            // also after a failure left in the looper, so that it does not spread to the next tests
            AppStart.closeScreens();
            resetBusAndSchedulers();
        }
    }

    private static void resetBusAndSchedulers() throws ReflectiveOperationException {
        Field bus = Class.forName("com.valrator.basemodule.bus.BusProvider").getDeclaredField("sEventBus");
        bus.setAccessible(true);
        bus.set(null, null);
        // The contacts that the last sync imported are shown first on the next one: another test's user's.
        Field contacts = ContactSyncManager.class.getDeclaredField("contactsCache");
        contacts.setAccessible(true);
        contacts.set(ContactSyncManager.Companion.getSharedInstance(), null);
        Schedulers.reset();
    }
}
