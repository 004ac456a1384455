/*
 * Shows one plan's participant list in a single-fragment host: the plan and an optional token
 * arrive as intent extras, injectDependencies copies them into fields, and createFragment forwards
 * them as fragment arguments.
 */
package com.valrator.app.ui.plan.participants;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.model.models.Plan;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class PlanParticipantsActivity extends SingleFragmentActivity{
    @Extra
    Plan plan;
    @Nullable
    @Extra
    String planToken;



    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // Uses the fields, which are filled only by injectDependencies; before that both are null.
        return new PlanParticipantsFragmentBuilder(plan).planToken(planToken).build();
    }

    @Override
    protected void injectDependencies() {
        PlanParticipantsActivityIntentBuilder.inject(getIntent(), this);
    }
}
