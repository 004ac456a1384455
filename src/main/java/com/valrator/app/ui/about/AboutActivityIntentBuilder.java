/*
 * Builds the explicit intent that opens AboutActivity with no extras; inject is the matching step
 * that AboutActivity calls with its launching intent.
 */
package com.valrator.app.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AboutActivityIntentBuilder {
  public AboutActivityIntentBuilder() {
  }

  public Intent build(Context context) {
    Intent intent = new Intent(context, AboutActivity.class);

    return intent;
  }

  public static void inject(Intent intent, AboutActivity target) {
    Bundle extras = intent.getExtras();

  }
}
