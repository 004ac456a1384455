/*
 * Packs the fragment's four required arguments into a Bundle and unpacks them into its @Arg
 * fields. The constructor, or newInvitePhoneContactListFragment, fills the bundle, and build
 * attaches it to a new or given fragment. injectArguments, run later on that fragment, throws
 * IllegalStateException when the bundle or any key is absent and otherwise copies each value to
 * its field.
 */
package com.valrator.app.gui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.PhoneContact;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

public final class InvitePhoneContactListFragmentBuilder {
  /**
   * Every build call from one builder attaches this same Bundle instance, so fragments built twice
   * from it share their arguments object.
   */
  private final Bundle mArguments = new Bundle();

  public InvitePhoneContactListFragmentBuilder(@NonNull Boolean isEditMode,
      @NonNull ArrayList<PhoneContact> phoneContactSelectedList,
      @NonNull RequestNewPlan.Builder plan, @NonNull String planId) {
    // putBoolean takes a primitive, so a null Boolean throws NullPointerException on unboxing here
    // despite the annotation.
    mArguments.putBoolean("isEditMode", isEditMode);

    mArguments.putParcelableArrayList("phoneContactSelectedList", phoneContactSelectedList);

    mArguments.putParcelable("plan", plan);

    mArguments.putString("planId", planId);
  }

  /**
   * Keys are checked in the order plan, phoneContactSelectedList, isEditMode, planId, and the
   * first missing one throws. containsKey is true even for a stored null, so a null planId passes
   * the check and the field becomes null.
   */
  public static final void injectArguments(@NonNull InvitePhoneContactListFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("plan")) {
      throw new IllegalStateException("required argument plan is not set");
    }
    fragment.mPlan = (RequestNewPlan.Builder) args.getParcelable("plan");

    if (!args.containsKey("phoneContactSelectedList")) {
      throw new IllegalStateException("required argument phoneContactSelectedList is not set");
    }
    fragment.mPhoneContactSelectedList = args.getParcelableArrayList("phoneContactSelectedList");

    if (!args.containsKey("isEditMode")) {
      throw new IllegalStateException("required argument isEditMode is not set");
    }
    // getBoolean returns a primitive that is boxed into the Boolean field, so after injection
    // mIsEditMode is never null.
    fragment.mIsEditMode = args.getBoolean("isEditMode");

    if (!args.containsKey("planId")) {
      throw new IllegalStateException("required argument planId is not set");
    }
    fragment.mPlanId = args.getString("planId");
  }

  @NonNull
  public static InvitePhoneContactListFragment newInvitePhoneContactListFragment(
      @NonNull Boolean isEditMode, @NonNull ArrayList<PhoneContact> phoneContactSelectedList,
      @NonNull RequestNewPlan.Builder plan, @NonNull String planId) {
    return new InvitePhoneContactListFragmentBuilder(isEditMode, phoneContactSelectedList, plan, planId).build();
  }

  @NonNull
  public InvitePhoneContactListFragment build() {
    InvitePhoneContactListFragment fragment = new InvitePhoneContactListFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends InvitePhoneContactListFragment> F build(@NonNull F  f) {
    f.setArguments(mArguments);
    return f;
  }
}
