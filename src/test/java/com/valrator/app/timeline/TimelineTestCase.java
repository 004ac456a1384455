package com.valrator.app.timeline;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kcode.bottomlib.BottomDialog;
import com.valrator.app.AppTestCase;
import com.valrator.app.R;
import com.valrator.app.gui.activities.MainActivity;
import com.valrator.app.gui.views.layouts.PlanCardView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;
import stubs.start.AppStart;

/**
 * Helpers of the timeline tests: plans made on the server by several accounts, the home screen's cards and
 * menus, and the 7-second poll run on a test clock (Rx's computation scheduler) so that it ticks only when a
 * test says so.
 */
abstract class TimelineTestCase extends AppTestCase {

    static final long TOMORROW = System.currentTimeMillis() / 1000 + 86400;

    private final TestScheduler clock = new TestScheduler();

    /**
     * Activities of earlier tests are never destroyed, and their real-time pollers would go on refreshing their
     * lists here, against this test's session and event bus: stopping the schedulers' threads ends them.
     */
    @Before
    public void pollOnTestClock() {
        Schedulers.reset();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    }

    @After
    public void pollOnRealClock() {
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** Lets the timeline's poll tick once. */
    void poll() {
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        idle(1000);
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The contact id under which the owner's address book knows that phone number. */
    static int contactOf(String ownerToken, String phone) {
        String body = "{\"contacts\":[{\"firstname\":\"Friend\",\"phone\":\"" + phone + "\"}]}";
        JsonArray data = json(server().request(ownerToken, "POST", "/users/me/contacts/import", body)).getAsJsonArray("data");
        return data.get(0).getAsJsonObject().get("contact_id").getAsInt();
    }

    /** Creates a plan as that account; returns its id. */
    static String plan(String token, String body) {
        return json(server().request(token, "POST", "/plans", body)).getAsJsonObject("data").get("plan_id").getAsString();
    }

    /** A plan of the creator for tomorrow that invites the person of that phone number. */
    static String invite(String creatorToken, String what, String phone) {
        return plan(creatorToken, "{\"what\":\"" + what + "\",\"plan_date\":" + TOMORROW + ",\"invitees\":["
                + contactOf(creatorToken, phone) + "]}");
    }

    /** The plan as the server shows it to that account. */
    static JsonObject serverPlan(String token, String planId) {
        return json(server().request(token, "GET", "/plans/" + planId, null)).getAsJsonObject("data");
    }

    /** The titles of the plans on that account's timeline (archived=1 includes hidden ones). */
    static String serverTitles(String token, int archived) {
        List<String> titles = new ArrayList<>();
        for (com.google.gson.JsonElement p : json(server().request(token, "GET", "/plans?past=0&archived=" + archived, null)).getAsJsonArray("data")) {
            titles.add(p.getAsJsonObject().get("what").getAsString());
        }
        return titles.toString();
    }

    /** The home screen, as the launcher leads a signed-in user to it. */
    static Activity home(String token) {
        signInApp(token);
        return home();
    }

    static Activity home() {
        Activity activity = AppStart.launch(MainActivity.createIntent(RuntimeEnvironment.application));
        idle(500);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.tpm_fragment_plan_list_recycler_view);
    }

    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tpm_layout_plan_description_text_view));
        }
        return titles;
    }

    static PlanCardView card(Activity activity, String what) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (what.equals(text(list.getChildAt(i), R.id.tpm_layout_plan_description_text_view))) {
                return (PlanCardView) list.getChildAt(i);
            }
        }
        throw new AssertionError("No card " + what + " in " + titles(activity));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the card's menu; returns the sheet that shows. */
    static BottomDialog menu(Activity activity, String what) {
        card(activity, what).findViewById(R.id.tpm_item_plan_more).performClick();
        idle(200);
        return sheet(activity);
    }

    static BottomDialog sheet(Activity activity) {
        return (BottomDialog) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** The titles of a sheet's items. */
    static List<String> items(BottomDialog sheet) {
        List<String> texts = new ArrayList<>();
        collect(sheet.getDialog().getWindow().getDecorView(), texts, true);
        return texts;
    }

    /** The visible texts of a window's views. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, false);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean clickableOnly) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (view.isClickable() || !clickableOnly)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, clickableOnly);
            }
        }
    }

    static void pick(BottomDialog sheet, int itemId) {
        sheet.getDialog().findViewById(itemId).performClick();
        idle(1000);
    }
}
