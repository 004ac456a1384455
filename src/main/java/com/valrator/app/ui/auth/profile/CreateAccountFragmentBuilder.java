/*
 * Collects the fragment's arguments in a Bundle and later copies them into the fragment's fields.
 * The constructor takes the two required values, the chained setters add optional ones, and build
 * attaches the Bundle to a new or given fragment. injectArguments then reads each key into its
 * matching field, so the keys must agree on both sides: "phoneNumber" fills mPhoneNumber,
 * "firstName" fills mFirstName, and so on.
 */
package com.valrator.app.ui.auth.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class CreateAccountFragmentBuilder {

  private final Bundle mArguments;

  public CreateAccountFragmentBuilder(@NonNull String mPhoneNumber, @NonNull String mProviderId) {
    mArguments = new Bundle();
    mArguments.putString("phoneNumber", mPhoneNumber);
    mArguments.putString("providerId", mProviderId);
  }

  public CreateAccountFragmentBuilder firstName(@NonNull String firstName) {
    mArguments.putString("firstName", firstName);
    return this;
  }

  public CreateAccountFragmentBuilder lastName(@NonNull String lastName) {
    mArguments.putString("lastName", lastName);
    return this;
  }

  /**
   * Stored as a primitive boolean; if this is never called, the key is absent and the fragment's
   * field stays null.
   */
  public CreateAccountFragmentBuilder isViewMode(@NonNull Boolean isViewMode) {
    mArguments.putBoolean("isViewMode", isViewMode);
    return this;
  }

  /**
   * Creates a {@link CreateAccountFragment}
   */
  @NonNull
  public CreateAccountFragment build() {
    CreateAccountFragment fragment = new CreateAccountFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Creates a {@link CreateAccountFragment} with the required arguments
   */
  @NonNull
  public static CreateAccountFragment newCreateAccountFragment(@NonNull String mPhoneNumber,
      @NonNull String mProviderId) {
    return new CreateAccountFragmentBuilder(mPhoneNumber, mProviderId).build();
  }

  /**
   * Throws IllegalStateException when no Bundle is set or when providerId or phoneNumber is
   * missing. Optional keys are copied only when present; otherwise their fields keep their current
   * values.
   */
  public static final void injectArguments(@NonNull CreateAccountFragment f) {
    Bundle args = f.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if(args != null && args.containsKey("lastName")) {
      f.mLastName = args.getString("lastName");
    }
    if (!args.containsKey("providerId")) {
      throw new IllegalStateException("required argument providerId is not set");
    }
    f.mProviderId = args.getString("providerId");
    if(args != null && args.containsKey("isViewMode")) {
      f.isViewMode = args.getBoolean("isViewMode");
    }
    if (!args.containsKey("phoneNumber")) {
      throw new IllegalStateException("required argument phoneNumber is not set");
    }
    f.mPhoneNumber = args.getString("phoneNumber");
    if(args != null && args.containsKey("firstName")) {
      f.mFirstName = args.getString("firstName");
    }
  }

  /**
   * Sets the collected arguments on the given {@link CreateAccountFragment}
   */
  @NonNull
  public <F extends CreateAccountFragment> F build(@NonNull F f) {
    // Lets a caller supply its own fragment instance, such as a subclass, and still attach the
    // collected arguments.
    f.setArguments(mArguments);
    return f;
  }
}
