package com.valrator.app.polls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kcode.bottomlib.BottomDialog;
import com.valrator.app.AppTestCase;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A plan made by Ann with Bob in it, on the server, and the app opened on its screens. */
public abstract class PlanTestCase extends AppTestCase {

    private static int accounts;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    protected String ann;
    protected String bob;
    protected String planId;

    protected static JsonObject data(String body) {
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
    }

    protected static JsonArray list(String body) {
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("data");
    }

    /** Ann's plan with Bob joined through its shared link; the extra JSON fields go into the plan. */
    protected void makePlan(String fields) {
        int n = ++accounts;
        ann = account(String.format("+3247011%04d", n), "Ann", "Lee");
        bob = account(String.format("+3247012%04d", n), "Bob", "Ray");
        planId = data(server().request(ann, "POST", "/plans", "{\"what\":\"Picnic\"" + fields + "}")).get("plan_id").getAsString();
        String url = data(server().request(ann, "POST", "/plans/" + planId + "/share", "{}")).get("share_url").getAsString();
        server().request(bob, "POST", "/plans-token/" + Uri.parse(url).getLastPathSegment() + "/invitations", "{}");
    }

    protected JsonObject plan(String token) {
        return data(server().request(token, "GET", "/plans/" + planId, null));
    }

    protected String post(String token, String path, String body) {
        return server().request(token, "POST", "/plans/" + planId + path, body);
    }

    protected String newPlace(String name, double lat, double lng) {
        return data(server().request(ann, "POST", "/places", "{\"name\":\"" + name + "\",\"street\":\"Main street 1\",\"location\":{\"lat\":" + lat
                + ",\"lng\":" + lng + "}}")).get("place_id").getAsString();
    }

    /** The plan's details screen as the timeline opens it, for the user of that token. */
    protected Activity openDetails(String token) {
        signInApp(token);
        return launch(new PlanDetailsActivityIntentBuilder().planId(planId).build(RuntimeEnvironment.getApplication()));
    }

    /** Starts the activity an intent names, as the system would, and shows it. */
    @SuppressWarnings("unchecked")
    protected Activity launch(Intent intent) {
        try {
            screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle(300);
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Closes the screens, as leaving the app does, so that their polls stop before the next test (Robolectric keeps
     * the main looper and the Rx threads between tests).
     */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        idle(0);
    }

    /** Clicks the view and follows the activity it starts. */
    protected Activity open(Activity from, View view) {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity to = launch(next);
        idle(500);
        return to;
    }

    /** Lets the app work until the condition holds, for at most about five seconds. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) idle(100);
        if (!condition.getAsBoolean()) throw new AssertionError("Timed out");
    }

    /** The item of the bottom sheet that the activity's screen shows, or null without a sheet. */
    protected static View sheetItem(Activity activity, int itemId) {
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            Fragment sheet = f.getChildFragmentManager().findFragmentByTag("dialog");
            if (sheet instanceof BottomDialog) return ((BottomDialog) sheet).getDialog().findViewById(itemId);
        }
        return null;
    }

    protected static void chooseInSheet(Activity activity, int itemId) {
        sheetItem(activity, itemId).performClick();
        idle(800);
    }

    /** The texts shown under a view, in order. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
