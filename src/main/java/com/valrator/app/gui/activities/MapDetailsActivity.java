/*
 * Hosts the map details screen: injectDependencies copies the intent extras into the annotated
 * fields, and createFragment then passes the map objects, place, plan id and title to the fragment
 * builder.
 */
package com.valrator.app.gui.activities;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.valrator.app.gui.fragments.MapDetailsFragmentBuilder;
import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.model.models.Place;

import java.util.ArrayList;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class MapDetailsActivity extends SingleFragmentActivity {

  @Extra
  String mPlanId;

  @Extra
  String mTitle;

  @Extra
  Place mPlace;

  @Extra
  ArrayList<MapObject> mMapObjects;

  @Nullable
  @Extra
  Boolean mShowActions;

  @Override
  protected void injectDependencies() {
    // Assigns every extra-backed field, so a key missing from the intent leaves its field null.
    MapDetailsActivityIntentBuilder.inject(getIntent(), this);
  }

  @Override
  protected Fragment createFragment(Intent intent) {
    // Reads fields filled by injection, so it must run after injectDependencies.
    return new MapDetailsFragmentBuilder(mMapObjects, mPlace, mPlanId, mTitle).build();
  }
}
