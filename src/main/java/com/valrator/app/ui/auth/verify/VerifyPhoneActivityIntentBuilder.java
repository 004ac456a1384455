package com.valrator.app.ui.auth.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * <p>This class is used to build Intents that can start {@link com.valrator.app.ui.auth.verify.VerifyPhoneActivity}.</p>
 */
public final class VerifyPhoneActivityIntentBuilder {
  /**
   * Optional; left null unless phoneNumber() is called.
   */
  private String phoneNumber;

  /**
   * @param phoneNumber This field is not required. Default: null
   * @return This Builder object to allow chained calls with {@link VerifyPhoneActivityIntentBuilder}.
   */
  public VerifyPhoneActivityIntentBuilder phoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  /**
   * <p>Return an Intent that can start a {@link com.valrator.app.ui.auth.verify.VerifyPhoneActivity} if passed to {@link
   * Context#startActivity(Intent)}. Make sure all of the required fields of this Builder are set
   * before calling this method.</p>
   * @param context The context in which the intent will be used to start the activity.
   */
  public Intent build(Context context) {
    Intent intent = new Intent(context, com.valrator.app.ui.auth.verify.VerifyPhoneActivity.class);
    // The key must match the one read in inject and getPhoneNumber. A null value still stores the
    // key.
    intent.putExtra("phoneNumber", phoneNumber);
    return intent;
  }

  /**
   * <p>Inject all Extras set on an Intent used to start a {@link com.valrator.app.ui.auth.verify.VerifyPhoneActivity}. Optional
   * Extras that weren't set on the Intent are set to null.</p>
   * @param intent The intent with extras to inject.
   * @param injectionTarget An instance of {@link com.valrator.app.ui.auth.verify.VerifyPhoneActivity} into which the extras
   * should be injected.
   */
  public static void inject(Intent intent, com.valrator.app.ui.auth.verify.VerifyPhoneActivity injectionTarget) {
    Bundle extras = intent.getExtras();
    // A missing key and a stored null both leave the field null.
    if (extras.containsKey("phoneNumber")) {
      injectionTarget.phoneNumber = (String) extras.get("phoneNumber");
    } else {
        injectionTarget.phoneNumber = null;
    }
  }

  /**
   * Retrieve the field values that have been set on this Intent.
   * @param intent The previously built Intent being queried.
   * @return The private field value from the Intent.
   */
  public static String getPhoneNumber(Intent intent) {
    Bundle extras = intent.getExtras();
    // Same key as used by build; returns null when it is absent.
    if (extras.containsKey("phoneNumber")) {
      return (String) extras.get("phoneNumber");
    } else {
        return null;
    }
  }
}
