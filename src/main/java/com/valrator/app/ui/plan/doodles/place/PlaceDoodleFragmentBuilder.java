/*
 * Builds PlaceDoodleFragment instances that carry a plan as a parcelable in their arguments bundle
 * under "plan", and restores that plan into the fragment's field. The constructor fills the
 * bundle, and build attaches it to a new or supplied fragment. injectArguments reads it back later
 * and throws when the arguments or the key are missing.
 */
package com.valrator.app.ui.plan.doodles.place;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Plan;

public final class PlaceDoodleFragmentBuilder {
    private final Bundle mArguments = new Bundle();

    public PlaceDoodleFragmentBuilder(@NonNull Plan plan) {
        mArguments.putParcelable("plan", plan);
    }

    @NonNull
    public static PlaceDoodleFragment newPlaceDoodleFragment(@NonNull Plan plan) {
        return new PlaceDoodleFragmentBuilder(plan).build();
    }

    /**
     * Throws IllegalStateException instead of leaving plan null, so a fragment created without
     * this builder fails as soon as its arguments are injected.
     */
    public static final void injectArguments(@NonNull PlaceDoodleFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if (!args.containsKey("plan")) {
            throw new IllegalStateException("required argument plan is not set");
        }
        fragment.plan = args.getParcelable("plan");
    }

    @NonNull
    public PlaceDoodleFragment build() {
        PlaceDoodleFragment fragment = new PlaceDoodleFragment();
        // Both build methods attach this builder's single mArguments instance, so fragments built
        // by one builder are handed the same bundle.
        fragment.setArguments(mArguments);
        return fragment;
    }

    @NonNull
    public <F extends PlaceDoodleFragment> F build(@NonNull F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }
}
