/*
 * Builds a PlanEditFragment with its required plan stored under the key "plan" and restores that
 * plan into the fragment's mPlan. Unlike the optional argument in NowCreationFragmentBuilder,
 * injection throws IllegalStateException when the arguments or the key are missing.
 */
package com.valrator.app.gui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Plan;

public final class PlanEditFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  /**
   * The plan is taken in the constructor, so every builder already holds the required argument
   * before build is called.
   */
  public PlanEditFragmentBuilder(@NonNull Plan plan) {
    mArguments.putParcelable("plan", plan);
  }

  @NonNull public static PlanEditFragment newPlanEditFragment(@NonNull Plan plan) {
    return new PlanEditFragmentBuilder(plan).build();
  }

  /**
   * Injects the arguments of this PlanEditFragmentBuilder into the supplied
   * {@link PlanEditFragment}.
   */
  public static final void injectArguments(@NonNull PlanEditFragment fragment) {
    Bundle args = fragment.getArguments();
    // Two distinct failures are reported: arguments never set, or arguments set without the plan
    // key.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("plan")) {
      throw new IllegalStateException("required argument plan is not set");
    }
    fragment.mPlan = (Plan) args.getParcelable("plan");
  }

  @NonNull public PlanEditFragment build() {
    PlanEditFragment fragment = new PlanEditFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Attaches the same arguments to a fragment instance the caller created, which may be a
   * subclass.
   */
  @NonNull public <F extends PlanEditFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
