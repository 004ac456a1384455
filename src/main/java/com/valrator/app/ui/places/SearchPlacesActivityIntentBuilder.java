/*
 * Builds the Intent that starts SearchPlacesActivity with optional query and invitees extras. It
 * also reads those extras back, either into the activity's fields through inject or one at a time
 * through the static getters.
 */
package com.valrator.app.ui.places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.UserInvitee;

import java.util.ArrayList;

public final class SearchPlacesActivityIntentBuilder {
  private String query;
  private ArrayList<UserInvitee> invitees;

  public SearchPlacesActivityIntentBuilder query(String query) {
    this.query = query;
    return this;
  }

  public SearchPlacesActivityIntentBuilder invitees(ArrayList<UserInvitee> invitees) {
    this.invitees = invitees;
    return this;
  }

  public Intent build(Context context) {
    Intent intent = new Intent(context, SearchPlacesActivity.class);
    // Unset values are stored as null, so both keys are always present and a reader gets null for
    // them.
    intent.putExtra("query", query);
    intent.putExtra("invitees", invitees);
    return intent;
  }

  /**
   * An absent key sets its field to null rather than leaving the earlier value in place.
   */
  public static void inject(Intent intent, SearchPlacesActivity target) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("query")) {
      target.query = (String) extras.get("query"); 
    } else {
      target.query = null;
    }
    if (extras.containsKey("invitees")) {
      target.invitees = (ArrayList<UserInvitee>) extras.get("invitees"); 
    } else {
      target.invitees = null;
    }
  }

  /**
   * Reads a single extra without needing an activity instance; a missing key returns null.
   */
  public static String getQuery(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("query")) {
      return (String) extras.get("query");
    } else {
      return null;
    }
  }

  public static ArrayList<UserInvitee> getInvitees(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("invitees")) {
      return (ArrayList<UserInvitee>) extras.get("invitees");
    } else {
      return null;
    }
  }
}
