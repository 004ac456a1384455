/*
 * Hosts the code-verification screen and carries the number it was started with.
 * injectDependencies copies the phoneNumber extra into the field, or null when the extra is
 * absent, and VerifyPhoneFragment reads it through getPhoneNumber.
 */
package com.valrator.app.ui.auth.verify;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.valrator.app.ui.auth.BaseAuthActivity;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class VerifyPhoneActivity extends BaseAuthActivity {

  @Override public Fragment createFragment(Intent intent) {
    return new VerifyPhoneFragment();
  }

  @Nullable @Extra String phoneNumber;

  @Nullable public String getPhoneNumber() {
    return phoneNumber;
  }

  @Override public void injectDependencies() {
    VerifyPhoneActivityIntentBuilder.inject(getIntent(), this);
  }
}
