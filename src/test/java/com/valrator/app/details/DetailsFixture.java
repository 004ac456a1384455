package com.valrator.app.details;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.AppTestCase;
import com.valrator.app.R;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;
import rx.schedulers.Schedulers;

import stubs.start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/** Plans made on the replacement server as their creator's app makes them, and the details screen opened on them. */
abstract class DetailsFixture extends AppTestCase {

    private final List<Activity> screens = new ArrayList<>();

    /**
     * Screens that earlier tests left open keep their timers (the timeline polls every 7 s) and would lay out
     * their views against this test's event bus: the Rx schedulers of the process are restarted without them.
     */
    @Before
    public void stopEarlierTimers() {
        Schedulers.shutdown();
        Schedulers.start();
    }

    /**
     * Robolectric keeps a test's activities and their pollers alive into the next test, whose event bus is
     * another: the screens a test opened are closed as leaving them closes them.
     */
    @After
    public void closeScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity screen : screens) {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
            instrumentation.callActivityOnDestroy(screen);
        }
        idle(0);
    }

    static JsonObject data(String body) {
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
    }

    static int contactId(String token) {
        return data(server().request(token, "GET", "/users/me", null)).getAsJsonObject("user").get("contact_id").getAsInt();
    }

    /** A plan of the creator with a place, starting minutesAhead from now, inviting the given users. */
    static String plan(String creator, String what, int minutesAhead, String... invitees) {
        String placeId = data(server().request(creator, "POST", "/places",
                "{\"name\":\"Green Park\",\"location\":{\"lat\":50.85,\"lng\":4.35}}")).get("place_id").getAsString();
        StringBuilder ids = new StringBuilder();
        for (String invitee : invitees) ids.append(ids.length() > 0 ? "," : "").append(contactId(invitee));
        long date = System.currentTimeMillis() / 1000 + minutesAhead * 60L;
        return data(server().request(creator, "POST", "/plans", "{\"what\":\"" + what + "\",\"place_id\":\"" + placeId
                + "\",\"plan_date\":" + date + ",\"invitees\":[" + ids + "]}")).get("plan_id").getAsString();
    }

    /** The share token of a plan, as its share link carries it. */
    static String shareToken(String creator, String planId) {
        String url = data(server().request(creator, "POST", "/plans/" + planId + "/share", "{}")).get("share_url").getAsString();
        return Uri.parse(url).getLastPathSegment();
    }

    /** The row of the given user among the plan's invitees, as the creator reads the plan; null when absent. */
    static JsonObject row(String creator, String planId, String user) {
        int contactId = contactId(user);
        for (JsonElement invitee : data(server().request(creator, "GET", "/plans/" + planId, null)).getAsJsonArray("invitees")) {
            if (invitee.getAsJsonObject().get("contact_id").getAsInt() == contactId) return invitee.getAsJsonObject();
        }
        return null;
    }

    static Intent byId(String planId) {
        return new PlanDetailsActivityIntentBuilder().planId(planId).build(RuntimeEnvironment.getApplication());
    }

    static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://plans.example" + path));
    }

    Activity open(Intent intent) {
        return track(AppStart.launch(intent));
    }

    Activity track(Activity screen) {
        screens.add(screen);
        idle(1000);
        return screen;
    }

    Activity openLink(String path) {
        return open(link(path).setClassName("com.valrator.app", "com.valrator.app.ui.plan.details.PlanDetailsActivity"));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** A tap near the top left corner of a map, away from its markers. */
    static void tapMap(View map) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 4, 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 4, 4, 0));
        idle(300);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    static boolean texts(Activity activity, String text) {
        return AppStart.visibleTexts(activity).contains(text);
    }

    static boolean menuShown(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.tpm_toolbar)).getMenu().findItem(id).isVisible();
    }

    /**
     * A fix for the location service that the app's location manager listens to: it is made once per process,
     * as in the app, so it keeps the context of the first test's application.
     */
    static void locationFix(double lat, double lng) throws Exception {
        LocationManager service = deviceLocationService();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(service).simulateLocation(fix);
        idle(1000);
    }

    /** The job scheduler of this test's application; JobIntentService keeps its scheduler per process, so it is dropped first. */
    static JobScheduler jobScheduler() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        return (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    static final int IM_IN = R.id.tpm_fragment_plan_details_im_in_button;
    static final int MAYBE = R.id.tpm_fragment_plan_details_maybe_button;
    static final int I_CANT = R.id.tpm_fragment_plan_details_i_cant_button;
}
