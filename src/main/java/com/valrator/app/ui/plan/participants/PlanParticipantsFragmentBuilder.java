/*
 * Collects a participants fragment's arguments in one Bundle: the constructor stores the required
 * plan, planToken optionally adds a token, and build attaches the Bundle to a new or supplied
 * fragment. injectArguments later reads those arguments back onto the fragment.
 */
package com.valrator.app.ui.plan.participants;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Plan;

public final class PlanParticipantsFragmentBuilder {
    /**
     * Every fragment built by the same builder gets this one Bundle instance.
     */
    private final Bundle mArguments = new Bundle();

    public PlanParticipantsFragmentBuilder(@NonNull Plan plan) {
        mArguments.putParcelable("plan", plan);
    }

    @NonNull
    public static PlanParticipantsFragment newPlanParticipantsFragment(@NonNull Plan plan) {
        return new PlanParticipantsFragmentBuilder(plan).build();
    }

    public PlanParticipantsFragmentBuilder planToken(@NonNull String planToken) {
        mArguments.putString("planToken", planToken);
        return this;
    }

    public static final void injectArguments(@NonNull PlanParticipantsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }

        // The token is optional and is set only when its key exists, whereas a missing plan throws
        // below.
        if (args != null && args.containsKey("planToken")) {
            fragment.setPlanToken(args.getString("planToken"));
        }
        if (!args.containsKey("plan")) {
            throw new IllegalStateException("required argument plan is not set");
        }
        fragment.setPlan((Plan) args.getParcelable("plan"));
    }

    @NonNull
    public PlanParticipantsFragment build() {
        PlanParticipantsFragment fragment = new PlanParticipantsFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    @NonNull
    public <F extends PlanParticipantsFragment> F build(@NonNull F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }
}
