/*
 * Drives the place poll screen end to end under Robolectric, against the server reached through
 * the base class's helpers. Each test builds a fresh plan, seeds places and votes over the server
 * API as Ann or Bob, opens the poll through the plan details screen, and checks the rows, the map
 * objects and the server's state. Searches go through pickInSearch, which launches the search
 * screen for a result, waits with simulated fixes until the place is listed, picks it and hands
 * the result back. pickInSearch needs locationOn to have run first, because the fixes go to the
 * manager stored there.
 */
package com.valrator.app.polls;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrator.app.R;
import com.valrator.app.gui.activities.MapDetailsActivity;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.app.gui.views.layouts.map.MapObjectType;
import com.valrator.app.gui.views.layouts.map.UserMapView;
import com.valrator.app.ui.places.SearchPlaceFragment;
import com.valrator.app.ui.plan.doodles.place.PlaceDoodleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place poll of Ann's plan, its map and the full map. */
public class PlacePollTest extends PlanTestCase {

    /**
     * Shared by every test of the class, so unique gives a new suffix at each call: Green Park
     * becomes Green Park 1, then Old Mill becomes Old Mill 2. A search for the returned name then
     * matches only the place just made.
     */
    private static int names;

    /**
     * Set by locationOn and read by waitWithFixes; it stays null until locationOn runs, so waiting
     * with fixes before that fails.
     */
    private LocationManager locations;

    /** Location allowed and on, the device in Brussels. */
    private void locationOn() {
        // The manager is stored before its GPS provider is enabled, because enabling it goes
        // through the stored field.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        locations = deviceLocationService();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The device's location service as the app's location manager reaches it. That manager is made once per
     * process, and Robolectric keeps it across tests while it makes a new Application (and service) for each.
     */

    /** Lets the app work while the device reports a fix now and then, until the condition holds. */
    private void waitWithFixes(java.util.function.BooleanSupplier condition) {
        // In each round of waitFor (up to 50 rounds of 100 ms), a new fix at 50.84, 4.36, stamped
        // with the current time, is delivered before the condition is checked.
        waitFor(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(50.84);
            fix.setLongitude(4.36);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            return condition.getAsBoolean();
        });
    }

    /**
     * Follows the user's path: the details screen for that token, then a click on its place text.
     * The assert fails early if any other screen opens.
     */
    private Activity openPlacePoll(String token) {
        Activity details = openDetails(token);
        Activity poll = open(details, details.findViewById(R.id.tpm_fragment_plan_details_place_text_view));
        assertEquals(PlaceDoodleActivity.class, poll.getClass());
        return poll;
    }

    /**
     * Proposed places come first, followed by one more row that opens the search: with nothing
     * proposed that row is child 0, and after one proposal it is child 1.
     */
    private static ViewGroup rows(Activity poll) {
        return poll.findViewById(R.id.proposedPlacesList);
    }

    private JsonArray places() {
        return list(server().request(ann, "GET", "/plans/" + planId + "/places", null));
    }

    /**
     * Takes the last entry of the list read back as the proposal just made, and returns its
     * plan_place_id, which the vote paths use.
     */
    private String propose(String placeId) {
        post(ann, "/places", "{\"place_id\":\"" + placeId + "\"}");
        JsonArray places = places();
        return places.get(places.size() - 1).getAsJsonObject().get("plan_place_id").getAsString();
    }

    private static String unique(String name) {
        return name + " " + (++names);
    }

    /** The place search the view opens, a query typed in it and the place picked; its result goes back. */
    private void pickInSearch(Activity from, View opener, String name) {
        // The search is started for a result, so it is taken from that queue and launched by hand;
        // the query is set without being submitted.
        opener.performClick();
        Intent search = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity activity = launch(search);
        ((SearchView) activity.findViewById(R.id.placeSearchQueryView)).setQuery(name, false);
        RecyclerView found = null;
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchPlaceFragment) found = f.getView().findViewById(R.id.tpm_layout_place_list_view_recycler_view);
        }
        // found is reassigned in the loop, so it is copied into this final variable for the lambda
        // to read.
        RecyclerView list = found;
        // Waits until a row shows the name, feeding fixes meanwhile; it throws after about five
        // seconds if the name never shows.
        waitWithFixes(() -> texts(list).contains(name));
        for (int i = 0; i < found.getChildCount(); i++) {
            if (texts(found.getChildAt(i)).contains(name)) {
                found.getChildAt(i).performClick();
                break;
            }
        }
        assertTrue(activity.isFinishing());
        // The caller only sees the search's result code and intent through this hand-over,
        // followed by idle time so the app can act on them.
        shadowOf(from).receiveResult(search, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle(1000);
    }

    private List<MapObject> mapObjects(Activity poll, MapObjectType type) {
        List<MapObject> objects = new ArrayList<>();
        for (MapObject o : ((UserMapView) poll.findViewById(R.id.mapView)).getMapObjects()) {
            if (o.getType() == type) objects.add(o);
        }
        return objects;
    }

    private JsonObject bobInPlan() {
        for (JsonElement e : plan(bob).getAsJsonArray("invitees")) {
            if (e.getAsJsonObject().get("firstname").getAsString().equals("Bob")) return e.getAsJsonObject();
        }
        throw new AssertionError("Bob is not in the plan");
    }

    @Test
    public void showsProposedPlacesWithVotesAndOnTheMap() {
        makePlan("");
        String park = unique("Green Park");
        String green = propose(newPlace(park, 50.85, 4.35));
        propose(newPlace(unique("Old Mill"), 50.80, 4.30));
        post(ann, "/places/" + green + "/votes", "{}");
        post(bob, "/places/" + green + "/votes", "{}");
        Activity poll = openPlacePoll(bob);

        // texts ends each visible text with " | ", so "| 2 |" matches only a text that is exactly
        // 2 after another text, here the vote count; "You, Ann L." is the voters line as Bob sees
        // it.
        String first = texts(rows(poll).getChildAt(0));
        assertTrue(first, first.contains(park) && first.contains("Proposed by Ann L.") && first.contains("You, Ann L.") && first.contains("| 2 |"));
        assertEquals(2, mapObjects(poll, MapObjectType.PLACE).size());
        assertEquals(2, mapObjects(poll, MapObjectType.PERSON).size());
    }

    @Test
    public void proposesAPlaceFromTheSearchButNotOneProposedAlready() {
        makePlan("");
        String mill = unique("Old Mill");
        String millId = newPlace(mill, 50.80, 4.30);
        locationOn();
        Activity poll = openPlacePoll(bob);

        pickInSearch(poll, rows(poll).getChildAt(0), mill);
        JsonArray places = places();
        assertEquals(1, places.size());
        assertEquals(millId, places.get(0).getAsJsonObject().getAsJsonObject("place").get("place_id").getAsString());
        assertTrue(texts(rows(poll)).contains(mill));

        // The add row is now at index 1, behind the one proposed place. Picking the same place
        // again leaves the server list at one entry and shows the already-proposed toast.
        pickInSearch(poll, rows(poll).getChildAt(1), mill);
        assertEquals(1, places().size());
        assertEquals(poll.getString(R.string.tpm_error_place_already_proposed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void votesAndTakesTheVoteBack() {
        makePlan("");
        propose(newPlace(unique("Green Park"), 50.85, 4.35));
        Activity poll = openPlacePoll(bob);
        View row = rows(poll).getChildAt(0);

        // Each click toggles Bob's vote; 800 ms of idle time lets the request reach the server
        // before it is read back.
        row.findViewById(R.id.likeStatusView).performClick();
        idle(800);
        assertEquals(1, places().get(0).getAsJsonObject().get("num_votes").getAsInt());
        assertTrue(texts(row), texts(row).contains("You") && texts(row).contains("| 1 |"));

        row.findViewById(R.id.likeStatusView).performClick();
        idle(800);
        assertEquals(0, places().get(0).getAsJsonObject().get("num_votes").getAsInt());
        assertFalse(texts(row), texts(row).contains("You"));
    }

    @Test
    public void onlyTheCreatorSetsTheMeetingPlace() {
        makePlan("");
        String park = unique("Green Park");
        String parkId = newPlace(park, 50.85, 4.35);
        propose(parkId);
        String mill = unique("Old Mill");
        String millId = newPlace(mill, 50.80, 4.30);

        Activity bobPoll = openPlacePoll(bob);
        // Bob is not the creator, so the edit button is hidden and tapping a row offers no
        // set-as-meeting-place item.
        assertEquals(View.GONE, bobPoll.findViewById(R.id.editMeetingPlaceButton).getVisibility());
        rows(bobPoll).getChildAt(0).performClick();
        idle(300);
        assertNull(sheetItem(bobPoll, R.id.actionSetAsMeetingPlace));

        locationOn();
        Activity poll = openPlacePoll(ann);
        rows(poll).getChildAt(0).performClick();
        idle(300);
        chooseInSheet(poll, R.id.actionSetAsMeetingPlace);
        assertEquals(parkId, plan(ann).getAsJsonObject("place").get("place_id").getAsString());
        assertEquals(park, texts(poll.findViewById(R.id.meetingPlaceNameView)).replace(" | ", ""));

        poll.findViewById(R.id.editMeetingPlaceButton).performClick();
        idle(300);
        // The custom item of the sheet opened by the edit button acts as the search opener; the
        // place picked there replaces the park as the meeting place.
        pickInSearch(poll, sheetItem(poll, R.id.actionSelectCustom), mill);
        assertEquals(millId, plan(ann).getAsJsonObject("place").get("place_id").getAsString());
    }

    @Test
    public void sharesAndRemovesMyLocation() {
        makePlan("");
        locationOn();
        Activity poll = openPlacePoll(bob);
        View remove = poll.findViewById(R.id.removeLocationButton);
        assertEquals(View.GONE, remove.getVisibility());

        poll.findViewById(R.id.shareLocationButton).performClick();
        // Sharing is checked by the remove button turning visible while fixes keep coming; the
        // server then holds the fix's coordinates.
        waitWithFixes(() -> remove.getVisibility() == View.VISIBLE);
        JsonObject shared = bobInPlan().getAsJsonObject("latest_location").getAsJsonObject("location");
        assertEquals(50.84, shared.get("lat").getAsDouble(), 1e-6);
        assertEquals(4.36, shared.get("lng").getAsDouble(), 1e-6);

        remove.performClick();
        idle(1000);
        assertFalse(bobInPlan().has("latest_location") && !bobInPlan().get("latest_location").isJsonNull());
        assertEquals(View.GONE, remove.getVisibility());
    }

    @Test
    public void opensTheFullMapAndNavigatesToThePlace() {
        String park = unique("Green Park");
        makePlan("");
        String parkId = newPlace(park, 50.85, 4.35);
        server().request(ann, "PUT", "/plans/" + planId, "{\"what\":\"Picnic\",\"place_id\":\"" + parkId + "\"}");
        Activity poll = openPlacePoll(bob);

        View map = poll.findViewById(R.id.mapView);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the map, which has to
        // start the full map screen.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent full = shadowOf(poll).getNextStartedActivity();
        assertEquals(MapDetailsActivity.class.getName(), full.getComponent().getClassName());
        Activity details = launch(full);

        // Bob has shared no location yet: he may share a first one from the full map.
        assertEquals(View.VISIBLE, details.findViewById(R.id.shareLocationButton).getVisibility());
        assertEquals(park, texts(details.findViewById(R.id.tpm_fragment_map_details_place_name_text_view)).replace(" | ", ""));
        details.findViewById(R.id.tpm_fragment_map_details_place_navigate_to_button).performClick();
        Intent navigate = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The expected text is 50.85 and 4.35 narrowed to float and printed with six decimals:
        // 50.85 becomes 50.849998, while 4.35 stays 4.350000.
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("50.849998,4.350000"));
    }
}
