/*
 * Opens the plan creation screen, optionally seeded with a plan read from the intent, and
 * announces on the event bus that plan editing has started. Turning push navigation off makes the
 * toolbar show a close icon instead of a back arrow.
 */
package com.valrator.app.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valrator.app.gui.fragments.NowCreationFragment;
import com.valrator.app.gui.fragments.NowCreationFragmentBuilder;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.businessmodel.bus.events.EventPlanEditionStarted;
import com.valrator.model.models.Plan;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class NowCreationActivity extends SingleFragmentActivity {

  @Nullable
  @Extra
  Plan mPlan;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Posted on every onCreate, including when the activity is recreated from saved state.
    BusProvider.getBus().post(new EventPlanEditionStarted());
  }

  @Override
  protected void injectDependencies() {
    NowCreationActivityIntentBuilder.inject(getIntent(), this);
  }

  @Override
  protected NowCreationFragment createFragment(Intent intent) {
    return new NowCreationFragmentBuilder().plan(mPlan).build();
  }

  @Override
  protected boolean isPushNavigation() {
    return false;
  }

}
