/*
 * Packs providerId, phoneNumber and the optional isViewMode into an intent for
 * CreateAccountActivity and reads them back, either into the activity's fields through inject or
 * one at a time through the static getters. Every reader checks the same string keys that build
 * writes, so changing a key in one place breaks the round trip.
 */
package com.valrator.app.ui.auth.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class CreateAccountActivityIntentBuilder {
  private final String providerId;
  private final String phoneNumber;
  private Boolean isViewMode;

  public CreateAccountActivityIntentBuilder(String providerId, String phoneNumber) {
    this.providerId = providerId;
    this.phoneNumber = phoneNumber;
  }

  public CreateAccountActivityIntentBuilder isViewMode(Boolean isViewMode) {
    this.isViewMode = isViewMode;
    return this;
  }

  public Intent build(Context context) {
    Intent intent = new Intent(context, CreateAccountActivity.class);
    intent.putExtra("providerId", this.providerId);
    intent.putExtra("phoneNumber", this.phoneNumber);
    // This is written even when isViewMode was never set: the key then holds null, so readers find
    // the key and return null, which the activity treats as not view mode.
    intent.putExtra("isViewMode", this.isViewMode);

    return intent;
  }

  public static void inject(Intent intent, CreateAccountActivity target) {
    Bundle extras = intent.getExtras();
    // A missing key sets the field to null rather than leaving its previous value in place.
    if (extras.containsKey("providerId")) {
      target.providerId = (String) extras.get("providerId");

    } else {
      target.providerId = null;
    }

    if (extras.containsKey("phoneNumber")) {
      target.phoneNumber = (String) extras.get("phoneNumber");

    } else {
      target.phoneNumber = null;
    }

    if (extras.containsKey("isViewMode")) {
      target.isViewMode = (Boolean) extras.get("isViewMode");

    } else {
      target.isViewMode = null;
    }
  }

  public static String getProviderId(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("providerId")) {
      return (String) extras.get("providerId");

    } else {
      return null;
    }
  }

  public static String getPhoneNumber(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("phoneNumber")) {
      return (String) extras.get("phoneNumber");

    } else {
      return null;
    }
  }

  public static Boolean getIsViewMode(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("isViewMode")) {
      return (Boolean) extras.get("isViewMode");

    } else {
      return null;
    }
  }
}
