package com.valrator.app.ui.auth.register;

import android.content.Context;
import android.content.Intent;

/**
 * <p>This class is used to build Intents that can start {@link RegisterPhoneActivity}.</p>
 */
public final class RegisterPhoneActivityIntentBuilder {
  /**
   * <p>Return an Intent that can start a {@link RegisterPhoneActivity} if passed to {@link
   * Context#startActivity(Intent)}.</p>
   * @param context The context in which the intent will be used to start the activity.
   */
  public Intent build(Context context) {
    // No extras are set, so the started activity receives only its component.
    Intent intent = new Intent(context, RegisterPhoneActivity.class);
    return intent;
  }

  /**
   * <p>Inject all Extras set on an Intent used to start a {@link RegisterPhoneActivity}.
   * The activity declares no extras, so nothing is injected.</p>
   * @param intent The intent with extras to inject.
   * @param injectionTarget An instance of {@link RegisterPhoneActivity} into which the extras
   * should be injected.
   */
  public static void inject(Intent intent, RegisterPhoneActivity injectionTarget) {
    // Reads the extras but assigns nothing, since the activity declares no extra fields.
    intent.getExtras();
  }
}
