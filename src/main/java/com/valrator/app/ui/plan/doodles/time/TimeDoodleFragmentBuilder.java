/*
 * Stores a required Plan as a Parcelable under "plan" in an arguments Bundle and attaches that
 * Bundle to a new or given TimeDoodleFragment. injectArguments later copies it into the fragment's
 * plan field. It fails fast with IllegalStateException when the fragment has no arguments or lacks
 * the plan key.
 */
package com.valrator.app.ui.plan.doodles.time;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Plan;

public final class TimeDoodleFragmentBuilder {
  /**
   * Created once per builder; every build call passes this same Bundle instance to setArguments.
   */
  private final Bundle mArguments = new Bundle();

  public TimeDoodleFragmentBuilder(@NonNull Plan plan) {
    mArguments.putParcelable("plan", plan);
  }

  @NonNull
  public static TimeDoodleFragment newTimeDoodleFragment(@NonNull Plan plan) {
    return new TimeDoodleFragmentBuilder(plan)
    .build();
  }

  /**
   * Inject the supplied {@code fragment} with the current arguments.
   */
  public static final void injectArguments(@NonNull TimeDoodleFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }

    // Required arguments:
    if (!args.containsKey("plan")) {
      throw new IllegalStateException("required argument plan is not set");
    }

    fragment.plan = (com.valrator.model.models.Plan) args.getParcelable("plan");
  }

  @NonNull
  public TimeDoodleFragment build() {
    TimeDoodleFragment fragment = new TimeDoodleFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends TimeDoodleFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
