/*
 * Moves a plan to the edit screen as the extra keyed "mPlan": the constructor takes it as
 * required, build writes it, inject restores it onto the activity and getMPlan reads it alone.
 */
package com.valrator.app.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

public final class PlanEditActivityIntentBuilder {
  private final Plan mPlan;

  public PlanEditActivityIntentBuilder(Plan mPlan) {
    this.mPlan = mPlan;
  }

  public Intent build(Context context) {
    Intent intent = new Intent(context, PlanEditActivity.class);
    intent.putExtra("mPlan", mPlan);
    return intent;
  }

  public static void inject(Intent intent, PlanEditActivity target) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlan")) {
      target.mPlan = ((Plan) extras.get("mPlan"));
    } else {
      target.mPlan = null;
    }
  }

  /**
   * Gives null both for a missing key and for a plan stored as null.
   */
  public static Plan getMPlan(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlan")) {
      return ((Plan) extras.get("mPlan"));
    }
    return null;
  }
}
