/*
 * Hosts a TimeDoodleFragment for the Plan carried in the launching intent. injectDependencies
 * copies the "plan" extra into the plan field, and createFragment passes that field to
 * TimeDoodleFragmentBuilder.
 */
package com.valrator.app.ui.plan.doodles.time;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.model.models.Plan;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class TimeDoodleActivity extends SingleFragmentActivity {

    @Extra
    Plan plan;

    @Override
    protected Fragment createFragment(Intent intent) {
        // If injectDependencies has not run first, plan is still null here and null is handed to a
        // builder parameter marked @NonNull.
        TimeDoodleFragment fragment = new TimeDoodleFragmentBuilder(plan).build();
        return fragment;
    }

    @Override
    protected void injectDependencies() {
        TimeDoodleActivityIntentBuilder.inject(getIntent(), this);
    }
}
