package com.valrator.app.friends;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.location.Location;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.AppTestCase;
import com.valrator.app.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.schedulers.Schedulers;
import stubs.start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the friends area share: the device's contacts, phone numbers, server look-ups, sheets,
 * list rows; a tall screen, so that lists show all their rows.
 */
@Config(qualifiers = "h1600dp")
abstract class FriendsBase extends AppTestCase {

    private static int nextNumber = 1200;

    @Before
    public void installDeviceContacts() {
        DeviceContacts.install();
    }

    /**
     * Timers that screens of earlier tests left running (a process would have ended them) are
     * stopped, so that no late poll redraws those screens during this test.
     */
    @Before
    public void stopEarlierTimers() {
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** This test's screens are stopped and taken down, leaving the event bus of this test before it is reset. */
    @After
    public void closeScreens() {
        for (Activity activity : stopScreens()) {
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        }
    }

    private static Collection<Activity> stopScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) instrumentation.callActivityOnPause(activity);
        for (Activity activity : monitor.getActivitiesInStage(Stage.PAUSED)) instrumentation.callActivityOnStop(activity);
        return monitor.getActivitiesInStage(Stage.STOPPED);
    }

    /** Lets the screen load until it shows the text, for at most ten seconds. */
    static void awaitText(Activity activity, String text) {
        for (int i = 0; i < 40 && !shows(activity, text); i++) AppStart.idle(250);
    }

    /** A fresh number in E.164, "+1415555" and four digits. */
    static String newPhone() {
        return "+1415555" + (nextNumber++);
    }

    /** The same number as a US address book holds it, e.g. "(415) 555-1200". */
    static String national(String e164) {
        return "(" + e164.substring(2, 5) + ") " + e164.substring(5, 8) + "-" + e164.substring(8);
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void grantContacts() {
        grant(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Grants location and gives the device a fix. The app's location manager is made once per process
     * and keeps the context of the application it was first made with, so the fix goes to that one's
     * platform location service.
     */
    static void placeDevice(double lat, double lng) throws ReflectiveOperationException {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(deviceLocationService()).simulateLocation(fix);
    }


    /** Puts that user at a place, as the app's location upload does. */
    static void locate(String token, double lat, double lng) {
        server().request(token, "PUT", "/users/me/location", "{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}");
    }

    static JsonObject get(String token, String path) {
        return new JsonParser().parse(server().request(token, "GET", path, null)).getAsJsonObject();
    }

    static int contactId(String token) {
        return get(token, "/users/me").getAsJsonObject("data").getAsJsonObject("user").get("contact_id").getAsInt();
    }

    /** Creates a plan as that user, inviting the given contact ids; returns its id. */
    static String plan(String token, String what, int... invitees) {
        StringBuilder ids = new StringBuilder();
        for (int id : invitees) ids.append(ids.length() == 0 ? "" : ",").append(id);
        String body = server().request(token, "POST", "/plans", "{\"what\":\"" + what + "\",\"invitees\":[" + ids + "]}");
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("plan_id").getAsString();
    }

    /** Taps the item of the bottom sheet the activity (or one of its fragments) shows. */
    static void tapSheetItem(FragmentActivity activity, int itemId) {
        Dialog dialog = sheet(activity.getSupportFragmentManager());
        dialog.findViewById(itemId).performClick();
        AppStart.idle(300);
    }

    private static Dialog sheet(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog();
            }
            Dialog inner = sheet(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Ticks the box of the first list row that shows that name. */
    static void tick(Activity activity, String name) {
        View row = rowOf(activity.getWindow().getDecorView(), name);
        // the lists of the screen load one after the other and may be laid out again meanwhile
        for (int i = 0; row == null && i < 20; i++) {
            AppStart.idle(200);
            row = rowOf(activity.getWindow().getDecorView(), name);
        }
        row.findViewById(R.id.tpm_layout_contact_check_check_box).performClick();
        AppStart.idle(200);
    }

    /** The list row (a RecyclerView's child) that shows the text, first in screen order. */
    static View rowOf(View view, String text) {
        List<View> rows = new ArrayList<>();
        collectRows(view, text, rows);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every list row that shows the text, in screen order. */
    static List<View> rowsOf(Activity activity, String text) {
        List<View> rows = new ArrayList<>();
        collectRows(activity.getWindow().getDecorView(), text, rows);
        return rows;
    }

    private static void collectRows(View view, String text, List<View> rows) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getParent() instanceof RecyclerView) {
            if (textsOf(view).contains(text)) rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectRows(((ViewGroup) view).getChildAt(i), text, rows);
        }
    }

    static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static boolean shows(Activity activity, String text) {
        return AppStart.visibleTexts(activity).contains(text);
    }
}
