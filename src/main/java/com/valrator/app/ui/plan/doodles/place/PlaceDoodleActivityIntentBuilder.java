/*
 * Moves a plan between activities under the extra key "plan". build packs the plan into an intent
 * that opens PlaceDoodleActivity. inject or getPlan read it back and give null when the key is
 * absent.
 */
package com.valrator.app.ui.plan.doodles.place;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

public final class PlaceDoodleActivityIntentBuilder {

	private final Plan plan;

	public PlaceDoodleActivityIntentBuilder(Plan plan) {
		this.plan = plan;
	}

	public Intent build(Context context){
		Intent intent = new Intent(context,PlaceDoodleActivity.class);
		intent.putExtra("plan",plan);
		return intent;
	}

	/**
	 * The destination's plan is always overwritten: with the extra when present, otherwise with
	 * null. A value from an earlier injection therefore never remains.
	 */
	public static void inject(Intent intent,PlaceDoodleActivity destination) {
		Bundle extras = intent.getExtras();
		if(extras.containsKey("plan")){
			destination.plan = (Plan)extras.get("plan");
		} else {
			destination.plan = null;
		}
	}

	public static Plan getPlan(Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras.containsKey("plan")){
			return (Plan) extras.get("plan");
		} else {
			return null;
		}
	}

}
