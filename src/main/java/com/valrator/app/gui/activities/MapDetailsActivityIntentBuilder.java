/*
 * Moves the map-details values between screens as intent extras keyed by the field names. A caller
 * passes the four required values to the constructor and may set the show-actions flag through the
 * chained setter before calling build. The activity then calls inject to copy each extra back onto
 * its fields, and the static getters read single values without an activity instance.
 */
package com.valrator.app.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.model.models.Place;

import java.util.ArrayList;

public final class MapDetailsActivityIntentBuilder {
  private final String mPlanId;

  private final String mTitle;

  private final Place mPlace;

  private final ArrayList<MapObject> mMapObjects;

  /**
   * Optional; stays null unless the setter is called, and even a null value is still written as an
   * extra.
   */
  private Boolean mShowActions;

  public MapDetailsActivityIntentBuilder(String mPlanId, String mTitle, Place mPlace,
      ArrayList<MapObject> mMapObjects) {
    this.mPlanId = mPlanId;
    this.mTitle = mTitle;
    this.mPlace = mPlace;
    this.mMapObjects = mMapObjects;
  }

  public MapDetailsActivityIntentBuilder mShowActions(Boolean mShowActions) {
    this.mShowActions = mShowActions;
    return this;
  }

  /**
   * Writes all five keys every time, null values included, so for an intent made here containsKey
   * is true for every key read by inject and the getters.
   */
  public Intent build(Context context) {
    Intent intent = new Intent(context, MapDetailsActivity.class);
    intent.putExtra("mPlanId", mPlanId);
    intent.putExtra("mTitle", mTitle);
    intent.putExtra("mPlace", mPlace);
    intent.putExtra("mMapObjects", mMapObjects);
    intent.putExtra("mShowActions", mShowActions);
    return intent;
  }

  /**
   * For each key, casts the stored value to the field type, or sets the field to null when the key
   * is absent, so every field is assigned on each call.
   */
  public static void inject(Intent intent, MapDetailsActivity target) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlanId")) {
      target.mPlanId = ((String) extras.get("mPlanId"));
    } else {
      target.mPlanId = null;
    }
    if (extras.containsKey("mTitle")) {
      target.mTitle = ((String) extras.get("mTitle"));
    } else {
      target.mTitle = null;
    }
    if (extras.containsKey("mPlace")) {
      target.mPlace = ((Place) extras.get("mPlace"));
    } else {
      target.mPlace = null;
    }
    if (extras.containsKey("mMapObjects")) {
      target.mMapObjects = ((ArrayList<MapObject> ) extras.get("mMapObjects"));
    } else {
      target.mMapObjects = null;
    }
    if (extras.containsKey("mShowActions")) {
      target.mShowActions = ((Boolean) extras.get("mShowActions"));
    } else {
      target.mShowActions = null;
    }
  }

  /**
   * Returns null both when the key is absent and when it was stored with a null value.
   */
  public static String getMPlanId(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlanId")) {
      return ((String) extras.get("mPlanId"));
    }
    return null;
  }

  public static String getMTitle(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mTitle")) {
      return ((String) extras.get("mTitle"));
    }
    return null;
  }

  public static Place getMPlace(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mPlace")) {
      return ((Place) extras.get("mPlace"));
    }
    return null;
  }

  public static ArrayList<MapObject> getMMapObjects(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mMapObjects")) {
      return ((ArrayList<MapObject> ) extras.get("mMapObjects"));
    }
    return null;
  }

  public static Boolean getMShowActions(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("mShowActions")) {
      return ((Boolean) extras.get("mShowActions"));
    }
    return null;
  }
}
