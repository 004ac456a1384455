/*
 * Builds the intent that opens the participants screen and reads its extras back. The keys "plan"
 * and "planToken" written by build are the same ones that inject and the two getters look up, so
 * renaming one means changing all of them together.
 */
package com.valrator.app.ui.plan.participants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

public final class PlanParticipantsActivityIntentBuilder {
    private final Plan plan;

    private String planToken;

    public PlanParticipantsActivityIntentBuilder(Plan plan) {
        this.plan = plan;
    }

    public PlanParticipantsActivityIntentBuilder planToken(String planToken) {
        this.planToken = planToken;
        return this;
    }


    public Intent build(Context context) {
        Intent intent = new Intent(context, PlanParticipantsActivity.class);
        intent.putExtra("plan", plan);
        // The token is written even when null, so the key exists and inject reads it back as null.
        intent.putExtra("planToken", planToken);
        return intent;
    }


    /**
     * Expects an intent that carries extras, as one from build does; each field becomes its extra,
     * or null when the key is missing.
     */
    public static void inject(Intent intent, PlanParticipantsActivity activity) {
        Bundle extras = intent.getExtras();
        if (extras.containsKey("plan")) {
            activity.plan = (Plan) extras.get("plan");
        } else {
            activity.plan = null;
        }

        if (extras.containsKey("planToken")) {
            activity.planToken = (String) extras.get("planToken");
        } else {
            activity.planToken = null;
        }
    }

    public static Plan getPlan(Intent intent) {
        Plan value = null;
        Bundle extras = intent.getExtras();
        if (extras.containsKey("plan")) {
            value = (Plan) extras.get("plan");
        }
        return value;
    }

    public static String getPlanToken(Intent intent) {
        String value = null;
        Bundle extras = intent.getExtras();
        if (extras.containsKey("planToken")) {
            value = (String) extras.get("planToken");
        }
        return value;
    }
}
