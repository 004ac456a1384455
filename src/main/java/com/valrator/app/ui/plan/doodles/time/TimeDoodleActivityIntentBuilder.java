/*
 * Carries a Plan to TimeDoodleActivity in an intent extra keyed "plan". build writes the extra and
 * targets the activity class, and inject or getPlan read it back, giving null when the key is
 * absent.
 */
package com.valrator.app.ui.plan.doodles.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

public final class TimeDoodleActivityIntentBuilder {

   private final Plan plan;
  
   public TimeDoodleActivityIntentBuilder(Plan plan) {
      this.plan = plan;
   }
   
   public Intent build(Context context) {
      Intent intent = new Intent(context, TimeDoodleActivity.class);
      intent.putExtra("plan", plan);
      return intent;
   }

   public static void inject(Intent intent, TimeDoodleActivity injectable) {
      
      Bundle extras = intent.getExtras();
      // Because of the key check, a missing extra sets the activity's plan to null rather than
      // leaving any earlier value in place.
      if(extras.containsKey("plan")) {
         injectable.plan = (Plan)extras.get("plan");
      } else {
         injectable.plan = null;
      }
   }

   public static Plan getPlan(Intent intent) {
      Bundle extras = intent.getExtras();
      if(extras.containsKey("plan")) {
         return (Plan)extras.get("plan");
      }
      
      return null;
   }

}
