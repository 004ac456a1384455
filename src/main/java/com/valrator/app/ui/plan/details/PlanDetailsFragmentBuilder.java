/*
 * Collects the plan details fragment's arguments in a Bundle and attaches it to a new or an
 * existing PlanDetailsFragment. Later, injectArguments copies each key that is present back
 * through the fragment's setters. Keys written by the setters must match those read in
 * injectArguments.
 */
package com.valrator.app.ui.plan.details;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Plan;

public final class PlanDetailsFragmentBuilder {
  /**
   * One Bundle serves the whole builder, so both build methods hand over this same instance, and
   * any setter called after a build changes the arguments already given out.
   */
  private final Bundle mArguments = new Bundle();

  public PlanDetailsFragmentBuilder completionStatus(@NonNull String completionStatus) {
    mArguments.putString("completionStatus", completionStatus);
    return this;
  }

  public PlanDetailsFragmentBuilder fromNotification(@NonNull Boolean fromNotification) {
    // putBoolean takes a primitive, so the Boolean is unboxed and must not be null.
    mArguments.putBoolean("fromNotification", fromNotification);
    return this;
  }

  public PlanDetailsFragmentBuilder plan(@NonNull Plan plan) {
    mArguments.putParcelable("plan", plan);
    return this;
  }

  public PlanDetailsFragmentBuilder planId(@NonNull String planId) {
    mArguments.putString("planId", planId);
    return this;
  }

  public PlanDetailsFragmentBuilder planToken(@NonNull String planToken) {
    mArguments.putString("planToken", planToken);
    return this;
  }

  public PlanDetailsFragmentBuilder shouldJoinPlanAutomatically(
      @NonNull Boolean shouldJoinPlanAutomatically) {
    mArguments.putBoolean("shouldJoinPlanAutomatically", shouldJoinPlanAutomatically);
    return this;
  }

  /**
   * Absent keys leave the fragment's current values untouched, and a fragment with no arguments
   * has nothing set.
   */
  public static final void injectArguments(@NonNull PlanDetailsFragment fragment) {
    final Bundle args = fragment.getArguments();
    if (null != args && args.containsKey("shouldJoinPlanAutomatically")) {
      // getBoolean returns a primitive, which is boxed again for the setter.
      fragment.setShouldJoinPlanAutomatically((java.lang.Boolean) args.getBoolean("shouldJoinPlanAutomatically"));
    }
    if (null != args && args.containsKey("planToken")) {
      fragment.setPlanToken((java.lang.String) args.getString("planToken"));
    }
    if (null != args && args.containsKey("fromNotification")) {
      fragment.setFromNotification((java.lang.Boolean) args.getBoolean("fromNotification"));
    }
    if (null != args && args.containsKey("planId")) {
      fragment.setPlanId((java.lang.String) args.getString("planId"));
    }
    if (null != args && args.containsKey("completionStatus")) {
      fragment.setCompletionStatus((java.lang.String) args.getString("completionStatus"));
    }
    if (null != args && args.containsKey("plan")) {
      fragment.setPlan(( com.valrator.model.models.Plan) args.getParcelable("plan"));
    }
  }

  /**
   * @return The Fragment with all it's necessary arguments set from the Builder.
   */
  @NonNull
  public PlanDetailsFragment build() {
    // The new fragment receives the shared bundle as its arguments.
    PlanDetailsFragment fragment = new PlanDetailsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Set arguments on an existing Fragment. @param f The Fragment to set
   * the predefined arguments from the Builder.
   *
   * @return The Fragment passed as parameter
   */
  @NonNull
  public <F extends PlanDetailsFragment> F build(@NonNull F f) {
    // Any arguments the given fragment already had are replaced by this builder's bundle.
    f.setArguments(mArguments);
    return f;
  }
}
