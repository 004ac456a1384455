/*
 * Hosts the phone registration screen. createFragment supplies a new RegisterPhoneFragment as the
 * content, and injectDependencies is empty because this activity declares no intent extras.
 */
package com.valrator.app.ui.auth.register;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valrator.app.ui.auth.BaseAuthActivity;

import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class RegisterPhoneActivity extends BaseAuthActivity {

  @Override public Fragment createFragment(Intent intent) {
    return new RegisterPhoneFragment();
  }

  @Override public void injectDependencies() {
  }
}
