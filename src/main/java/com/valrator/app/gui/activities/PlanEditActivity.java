/*
 * Shows the plan editing fragment for the plan carried in the intent, and posts the same
 * edition-started event type as the creation screen each time it is created.
 */
package com.valrator.app.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.valrator.app.gui.fragments.PlanEditFragment;
import com.valrator.app.gui.fragments.PlanEditFragmentBuilder;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.businessmodel.bus.events.EventPlanEditionStarted;
import com.valrator.model.models.Plan;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class PlanEditActivity extends SingleFragmentActivity {

  @Extra
  Plan mPlan;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BusProvider.getBus().post(new EventPlanEditionStarted());
  }

  @Override
  protected void injectDependencies() {
    PlanEditActivityIntentBuilder.inject(getIntent(), this);
  }

  @Override
  protected PlanEditFragment createFragment(Intent intent) {
    // The plan is a required builder argument here, so mPlan must already have been injected when
    // this runs.
    return new PlanEditFragmentBuilder(mPlan).build();
  }

}
