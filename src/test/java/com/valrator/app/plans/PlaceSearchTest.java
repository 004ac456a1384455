/*
 * Robolectric tests of the place search screen, driven through its views as a user would, checked
 * on what the screen hands back and on what the test server stores. Each test signs in a new
 * account, reaching the search either through the plan editor or by launching it directly, seeds
 * places with addPlace, types or taps, and then waits with idle so searches and server calls can
 * finish. A chosen place comes back in the result intent under RESULT_PLACE. Geocoder calls go to
 * GeocoderShadow, whose static address list is shared by every test in the process.
 */
package com.valrator.app.plans;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.R;
import com.valrator.app.ui.places.SearchPlacesActivity;
import com.valrator.app.ui.places.SearchPlacesActivityIntentBuilder;
import com.valrator.model.models.Place;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Geocoder the app creates during these tests is replaced by GeocoderShadow, so reverse and
 * by-name geocoding answer only from its ADDRESSES list.
 */
@Config(shadows = GeocoderShadow.class)
public class PlaceSearchTest extends PlansTestCase {

    /**
     * ADDRESSES is static, so an address one test adds would otherwise still be found by the next
     * test's geocoding.
     */
    @After
    public void forgetAddresses() {
        GeocoderShadow.ADDRESSES.clear();
    }

    /**
     * Opens the search screen without the editor, for a fresh user and an empty invitee list;
     * token is kept for the direct server requests made later in the test.
     */
    private Activity openSearch(String phone) {
        token = account(phone, "Ann", "Lee");
        signInApp(token);
        return launch(new SearchPlacesActivityIntentBuilder().invitees(new ArrayList<>()).build(RuntimeEnvironment.getApplication()));
    }

    /**
     * The query is set without submitting it (false), so results come from the screen reacting to
     * the text; the 1500 ms wait lets that search and its server call settle before the list is
     * read.
     */
    private static void search(Activity search, String query) {
        ((SearchView) search.findViewById(R.id.placeSearchQueryView)).setQuery(query, false);
        idle(1500);
    }

    /**
     * Picks a fragment by its position in the support fragment manager's list; the tests use 0 for
     * the result list and 1 for the map page.
     */
    private static View page(Activity search, int index) {
        return ((SearchPlacesActivity) search).getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Fails unless the search screen is finishing, then reads the Place it put in its result
     * intent.
     */
    private static Place chosen(Activity search) {
        assertTrue(search.isFinishing());
        return shadowOf(search).getResultIntent().getParcelableExtra(SearchPlacesActivity.RESULT_PLACE);
    }

    /** The place field opens the search; a hit (2.9 km away: "3 km") comes back to the editor and goes with the plan. */
    @Test
    public void placeFoundByTextGoesWithThePlan() {
        Activity editor = openCreation("+32470910001");
        String placeId = addPlace("Parc du Cinquantenaire", 50.8405, 4.3925);
        type(editor, "Run");
        click(editor, R.id.tpm_layout_plan_editor_place_text_view);
        // Robolectric only records the intent the place field started, so it is launched here as
        // the system would.
        Activity search = launch(shadowOf(editor).getNextStartedActivity());
        search(search, "cinquant");
        // The distance label is checked before the tap, because choosing a row finishes the search
        // screen.
        assertNotNull(find(page(search, 0), "3 km"));
        clickText(page(search, 0), "Parc du Cinquantenaire");

        assertEquals(placeId, chosen(search).getPlaceId());
        TextView place = editor.findViewById(R.id.tpm_layout_plan_editor_place_text_view);
        // The label only has to contain the name, so extra text around it still passes; the exact
        // id check is on the server below.
        assertTrue(place.getText().toString(), place.getText().toString().contains("Parc du Cinquantenaire"));
        click(editor, R.id.tpm_layout_plan_editor_invite_image_button);
        idle(1500);
        Intent details = shadowOf(editor).getNextStartedActivity();
        // Reading the plan back from the server shows the chosen place id, not just the label, was
        // sent with POST /plans.
        assertEquals(placeId, serverPlan(details.getStringExtra("planId")).getAsJsonObject("place").get("place_id").getAsString());
    }

    /** The map centres on me; searching its area lists the places inside the visible bounds only. */
    @Test
    public void mapAreaSearchListsPlacesInView() {
        Activity search = openSearch("+32470910002");
        // One place near the default device fix and one several degrees away, outside any map view
        // centred on the device.
        addPlace("Grand Place Cafe", 50.8470, 4.3530);
        addPlace("Paris Bistro", 48.8566, 2.3522);
        search.findViewById(R.id.placesOnMapButton).performClick();
        idle(500);
        // The map button must switch the pager to its second page, where the area-search button
        // has to be visible before it is tapped.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewPager)).getCurrentItem());
        View map = page(search, 1);
        assertEquals(View.VISIBLE, map.findViewById(R.id.searchMapAreaButton).getVisibility());
        map.findViewById(R.id.searchMapAreaButton).performClick();
        idle(1000);

        // find skips views that are not visible, so a hidden row for the far place also counts as
        // absent here.
        assertNull(find(map, "Paris Bistro"));
        clickText(map, "Grand Place Cafe");
        assertEquals("Grand Place Cafe", chosen(search).getName());
    }

    /** An address the geocoder doesn't know: no place is added, an error shows and the search stays open. */
    @Test
    public void unknownAddressIsNotAdded() {
        Activity search = openSearch("+32470910004");
        // No stored place matches, so the list offers an add row whose text is built from
        // tpm_places_add_format and the typed query.
        search(search, "Nowhere Inn");
        clickText(page(search, 0), search.getString(R.string.tpm_places_add_format, "Nowhere Inn"));
        idle(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tpm_layout_add_place_street_edit_text)).setText("Unknown Lane 5");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1500);

        assertFalse(search.isFinishing());
        assertNotNull(find(search.getWindow().getDecorView(), search.getString(R.string.tpm_error_default_message)));
        // The server is searched directly to show no place was stored; its data array must be
        // empty.
        String found = server().request(token, "GET", "/places/search?q=nowhere&page=1", null);
        assertEquals(0, new JsonParser().parse(found).getAsJsonObject().getAsJsonArray("data").size());
    }

    /** A new place: my spot reverse-geocoded into the form, the typed name kept, geocoded again on save, POST /places. */
    @Test
    public void addsNewPlaceFromMySpot() {
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare("Rue des Bouchers");
        address.setLocality("Brussels");
        address.setPostalCode("1000");
        address.setCountryCode("BE");
        address.setCountryName("Belgium");
        address.setLatitude(50.8480);
        address.setLongitude(4.3540);
        GeocoderShadow.ADDRESSES.add(address);
        // The fix is 0.0001 degrees from the address in both axes, inside the shadow's 0.002 box,
        // so reverse geocoding returns that address.
        deviceAt(50.8479, 4.3539);
        Activity search = openSearch("+32470910003");
        search(search, "Chez Leon");
        clickText(page(search, 0), search.getString(R.string.tpm_places_add_format, "Chez Leon"));
        idle(500);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView street = (TextView) dialog.findViewById(R.id.tpm_layout_add_place_street_edit_text);
        // The street is filled from the reverse-geocoded address, while the name field keeps the
        // typed query.
        assertEquals("Rue des Bouchers", street.getText().toString());
        assertEquals("Chez Leon", ((TextView) dialog.findViewById(R.id.tpm_layout_add_place_name_edit_text)).getText().toString());
        street.setText("Ru");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // With the two-letter street the positive button must leave the dialog showing; no idle
        // runs before this check.
        assertTrue(dialog.isShowing());
        street.setText("Rue des Bouchers");
        // With the full street the form is accepted; the shadow matches any lookup name that
        // contains the street, ignoring case.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1500);

        Place place = chosen(search);
        JsonObject stored = new JsonParser().parse(server().request(token, "GET", "/places/" + place.getPlaceId(), null))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals("Chez Leon", stored.get("name").getAsString());
        assertEquals("Rue des Bouchers", stored.get("street").getAsString());
        assertEquals("BE", stored.get("country_id").getAsString());
        // The stored latitude is the geocoded address's 50.8480, not the device's 50.8479,
        // compared within 1e-6.
        assertEquals(50.8480, stored.getAsJsonObject("location").get("lat").getAsDouble(), 1e-6);
    }
}
