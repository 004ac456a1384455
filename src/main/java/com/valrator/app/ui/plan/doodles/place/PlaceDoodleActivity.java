/*
 * Shows one fragment for a plan: injectDependencies copies the plan extra from the launching
 * intent into the plan field, and createFragment passes that plan to the fragment as its argument.
 */
package com.valrator.app.ui.plan.doodles.place;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.model.models.Plan;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@SuppressWarnings("WeakerAccess")
@IntentBuilder
public class PlaceDoodleActivity extends SingleFragmentActivity {

    @Extra Plan plan;

    /**
     * This reads plan, so injectDependencies must already have run, or the builder gets null.
     */
    @Override
    protected Fragment createFragment(Intent intent) {
        return new PlaceDoodleFragmentBuilder(plan).build();
    }

    @Override
    protected void injectDependencies() {
        PlaceDoodleActivityIntentBuilder.inject(getIntent(), this);
    }

}
