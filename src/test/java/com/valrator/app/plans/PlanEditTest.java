/*
 * Robolectric tests of editing and cancelling a stored plan. openEdit creates a user, a place and
 * a dated plan on the server, opens that plan's details screen and taps its edit item, so each
 * test starts in the editor with a known what, date and place. Tests change fields, then press
 * send or the delete item, and check the result code and intent the editor hands back and the plan
 * as GET /plans/{id} returns it.
 */
package com.valrator.app.plans;

import android.app.Activity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrator.app.R;
import com.valrator.app.gui.fragments.PlanEditFragment;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.model.models.Plan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanEditTest extends PlansTestCase {

    /**
     * Set by openEdit; each test reads the plan back from the server under this id.
     */
    private String planId;

    /** A plan of a new user, with a date and a place, opened from its details screen's edit item. */
    private Activity openEdit(String phone) {
        token = account(phone, "Ann", "Lee");
        signInApp(token);
        String placeId = addPlace("Old Market", 50.8450, 4.3500);
        // plan_date is in seconds; the erased-place test checks this exact value survives the
        // save.
        planId = new JsonParser().parse(post("/plans", "{\"what\":\"Dinner\",\"plan_date\":2000000000,\"place_id\":\"" + placeId + "\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("plan_id").getAsString();
        Activity details = launch(new PlanDetailsActivityIntentBuilder().planId(planId).build(RuntimeEnvironment.getApplication()));
        // The details screen loads the plan from the server before its edit item is tapped.
        idle(1000);
        shadowOf(details).clickMenuItem(R.id.tpm_menu_plan_details_edit);
        return launch(shadowOf(details).getNextStartedActivity());
    }

    /** Change title, time and place, save → PUT /plans/{id} → the edited plan back to the caller. */
    @Test
    public void editsTitleTimeAndPlace() {
        Activity edit = openEdit("+32470920001");
        // Added after opening the editor, so only the search can bring this place into the plan.
        String newPlaceId = addPlace("New Market", 50.8460, 4.3510);
        EditText what = edit.findViewById(R.id.tpm_layout_plan_editor_what_edit_text);
        assertEquals("Dinner", what.getText().toString());
        what.setText("Dinner at Ann's");
        click(edit, R.id.tpm_layout_plan_editor_time_text_view);
        pickInSheet(edit, R.id.tpm_sheet_plan_edit_schedule_now);
        click(edit, R.id.tpm_layout_plan_editor_place_text_view);
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With a place already set, tapping the field asks in a dialog: positive leads on to the
        // search screen, whose intent is launched next, while negative, used below, erases the
        // place.
        choice.getActionButton(DialogAction.POSITIVE).performClick();
        idle(300);
        Activity search = launch(shadowOf(edit).getNextStartedActivity());
        ((android.support.v7.widget.SearchView) search.findViewById(R.id.placeSearchQueryView)).setQuery("new market", false);
        idle(1500);
        // Fragment 0 is the search's result list; choosing the row returns the place to the
        // editor.
        clickText(((android.support.v7.app.AppCompatActivity) search).getSupportFragmentManager().getFragments().get(0).getView(), "New Market");
        click(edit, R.id.tpm_layout_plan_editor_send_button);
        idle(1500);

        assertTrue(edit.isFinishing());
        assertEquals(PlanEditFragment.RESULT_CODE_PLAN_UPDATED, shadowOf(edit).getResultCode());
        // The plan handed back must already hold the new what, besides the server's copy.
        Plan returned = shadowOf(edit).getResultIntent().getParcelableExtra(PlanEditFragment.RESULT_PLAN);
        assertEquals("Dinner at Ann's", returned.getWhat());
        JsonObject plan = serverPlan(planId);
        assertEquals("Dinner at Ann's", plan.get("what").getAsString());
        assertEquals("now", plan.get("plan_relative_time").getAsString());
        assertEquals(newPlaceId, plan.getAsJsonObject("place").get("place_id").getAsString());
    }

    /** Erasing the place restates the plan without it; the date stays. */
    @Test
    public void erasedPlaceIsClearedOnServer() {
        Activity edit = openEdit("+32470920002");
        click(edit, R.id.tpm_layout_plan_editor_place_text_view);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle(300);
        click(edit, R.id.tpm_layout_plan_editor_send_button);
        idle(1500);

        JsonObject plan = serverPlan(planId);
        assertNull(plan.get("place"));
        // Only the place goes: the date and what keep their stored values.
        assertEquals(2000000000L, plan.get("plan_date").getAsLong());
        assertEquals("Dinner", plan.get("what").getAsString());
    }

    /** Cancel from the edit screen, confirmed → PATCH /plans/{id} → result 1001. */
    @Test
    public void cancelsPlan() {
        Activity edit = openEdit("+32470920003");
        // The delete item asks for confirmation in a dialog before anything is sent.
        shadowOf(edit).clickMenuItem(R.id.tpm_menu_plan_edit_delete);
        idle(300);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(1500);

        assertTrue(edit.isFinishing());
        assertEquals(PlanEditFragment.RESULT_CODE_PLAN_DELETED, shadowOf(edit).getResultCode());
        // The canceled plan is still returned by GET, marked with a canceled field.
        assertNotNull(serverPlan(planId).get("canceled"));
    }
}
