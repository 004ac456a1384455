/*
 * Passes an optional plan to the creation screen as the extra keyed "mPlan": build writes it,
 * inject copies it onto the activity and getMPlan reads it on its own.
 */
package com.valrator.app.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

public final class NowCreationActivityIntentBuilder {
  private Plan mPlan;

  public NowCreationActivityIntentBuilder mPlan(Plan mPlan) {
    this.mPlan = mPlan;
    return this;
  }

  public Intent build(Context context) {
    Intent intent = new Intent(context, NowCreationActivity.class);
    intent.putExtra("mPlan", mPlan);
    return intent;
  }

  /**
   * A missing key sets mPlan to null rather than leaving an earlier value.
   */
  public static void inject(Intent intent, NowCreationActivity target) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlan")) {
      target.mPlan = ((Plan) extras.get("mPlan"));
    } else {
      target.mPlan = null;
    }
  }

  public static Plan getMPlan(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlan")) {
      return ((Plan) extras.get("mPlan"));
    }
    return null;
  }
}
