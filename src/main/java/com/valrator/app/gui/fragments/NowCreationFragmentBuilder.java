/*
 * Stores the optional plan argument for NowCreationFragment in a Bundle under the key "plan" and
 * later reads it back into the fragment's mPlan field. Both build methods attach the builder's
 * Bundle object to the fragment.
 */
package com.valrator.app.gui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Plan;

public final class NowCreationFragmentBuilder {
  /**
   * The same Bundle object is passed to every fragment built from this builder instance.
   */
  private final Bundle mArguments = new Bundle();

  public NowCreationFragmentBuilder plan(@NonNull Plan plan) {
    mArguments.putParcelable("plan", plan);
    return this;
  }

  /**
   * Injects the arguments of this NowCreationFragmentBuilder into the supplied
   * {@link NowCreationFragment}.
   */
  public static final void injectArguments(@NonNull NowCreationFragment fragment) {
    Bundle args = fragment.getArguments();
    // If the arguments or the key are missing, mPlan is left untouched, because the argument is
    // optional.
    if (args != null && args.containsKey("plan")) {
      fragment.mPlan = (Plan) args.getParcelable("plan");
    }
  }

  @NonNull public NowCreationFragment build() {
    NowCreationFragment fragment = new NowCreationFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull public <F extends NowCreationFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
