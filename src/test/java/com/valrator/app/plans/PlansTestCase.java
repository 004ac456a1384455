package com.valrator.app.plans;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kcode.bottomlib.BottomDialog;
import com.valrator.app.AppTestCase;
import com.valrator.app.R;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the plan editor's tests: the editor opened from home, its views, the device's location, the server's plans. */
abstract class PlansTestCase extends AppTestCase {

    String token;

    /** Home, as the last openCreation left it. */
    Activity home;

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Where the device is: it reports this fix all along, as a phone's location provider does. */
    private static Location device;

    @Before
    public void deviceInBrussels() {
        deviceAt(50.8467, 4.3525);
    }

    /**
     * Ends the screens this test started, as the system does when their task goes, while the bus they
     * registered on is still the process's: else their polling goes on into the next test.
     */
    @After
    public void endScreens() {
        for (ActivityController<? extends Activity> controller : started) controller.pause().stop().destroy();
        DateTimeUtils.setCurrentMillisSystem();
        device = null;
    }

    /** Starts the activity an intent names, as the system would, and shows it. */
    @SuppressWarnings("unchecked")
    Activity launch(Intent intent) {
        try {
            started.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle(300);
        return started.get(started.size() - 1).get();
    }

    /** Signs a new user in, starts the app from its launcher and opens the plan editor with home's new-plan button. */
    Activity openCreation(String phone) {
        token = account(phone, "Ann", "Lee");
        signInApp(token);
        Activity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valrator.app", "com.valrator.app.ui.splash.SplashActivity"));
        home = launch(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        home.findViewById(R.id.tpm_fragment_plan_list_plan_creation_fab).performClick();
        return launch(shadowOf(home).getNextStartedActivity());
    }

    static void type(Activity activity, String what) {
        EditText field = activity.findViewById(R.id.tpm_layout_plan_editor_what_edit_text);
        field.requestFocus();
        field.setText(what);
        idle(700);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    static Fragment screenFragment(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.tpm_activity_fragment_container);
    }

    /** Taps an entry of the bottom sheet the editor shows. */
    static void pickInSheet(Activity activity, int itemId) {
        BottomDialog sheet = (BottomDialog) screenFragment(activity).getChildFragmentManager().findFragmentByTag("dialog");
        sheet.getDialog().findViewById(itemId).performClick();
        idle(300);
    }

    static boolean sheetHas(Activity activity, int itemId) {
        BottomDialog sheet = (BottomDialog) screenFragment(activity).getChildFragmentManager().findFragmentByTag("dialog");
        return sheet.getDialog().findViewById(itemId) != null;
    }

    /** Taps the row (the nearest clickable view) that shows a text starting with the given one. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle(300);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts the device at a place, with the location permission granted. */
    static void deviceAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device = new Location(android.location.LocationManager.GPS_PROVIDER);
        device.setLatitude(lat);
        device.setLongitude(lng);
    }

    /**
     * Runs the main looper for about the given time while the device reports its fix, to the system
     * service of the context the app's location singleton holds (it outlives each test's Application).
     */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            if (device != null) {
                Location fix = new Location(device);
                fix.setTime(System.currentTimeMillis());
                shadowOf(deviceLocationService()).simulateLocation(fix);
            }
            AppTestCase.idle(100);
        } while (System.currentTimeMillis() < end);
    }


    String post(String path, String body) {
        return server().request(token, "POST", path, body);
    }

    JsonObject serverPlan(String planId) {
        return new JsonParser().parse(server().request(token, "GET", "/plans/" + planId, null)).getAsJsonObject().getAsJsonObject("data");
    }

    String addPlace(String name, double lat, double lng) {
        String body = "{\"name\":\"" + name + "\",\"street\":\"Rue Haute 1\",\"city\":\"Brussels\",\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}";
        return new JsonParser().parse(post("/places", body)).getAsJsonObject().getAsJsonObject("data").get("place_id").getAsString();
    }
}
