/*
 * Packs the four fragment arguments into a Bundle, attaches it to a new or given
 * MapDetailsFragment, and reads the arguments back into the fragment's @Arg fields. Keys are the
 * field names, so injectArguments must use the same strings the constructor writes.
 */
package com.valrator.app.gui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.app.gui.views.layouts.map.MapObject;
import com.valrator.model.models.Place;

import java.util.ArrayList;

public final class MapDetailsFragmentBuilder {

  private final Bundle mArguments = new Bundle();

  public MapDetailsFragmentBuilder(@NonNull ArrayList<MapObject> mapObjects, @NonNull Place place,
      @NonNull String planId, @NonNull String title) {
    mArguments.putParcelableArrayList("mapObjects", mapObjects);
    mArguments.putParcelable("place", place);
    mArguments.putString("planId", planId);
    mArguments.putString("title", title);
  }

  @NonNull
  public static MapDetailsFragment newMapDetailsFragment(
      @NonNull ArrayList<MapObject> mapObjects, @NonNull Place place, @NonNull String planId,
      @NonNull String title) {
    return new MapDetailsFragmentBuilder(mapObjects, place, planId, title).build();
  }

  /**
   * Throws IllegalStateException when the fragment has no arguments or any of planId, mapObjects,
   * place or title is missing; a key stored with a null value passes the check and sets the field
   * to null.
   */
  public static final void injectArguments(@NonNull final MapDetailsFragment target) {
    Bundle args = target.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }

    if (!args.containsKey("planId")) {
      throw new IllegalStateException("required argument planId is not set");
    }
    target.planId = args.getString("planId");

    if (!args.containsKey("mapObjects")) {
      throw new IllegalStateException("required argument mapObjects is not set");
    }
    target.mapObjects = args.getParcelableArrayList("mapObjects");

    if (!args.containsKey("place")) {
      throw new IllegalStateException("required argument place is not set");
    }
    target.place = (Place) args.getParcelable("place");

    if (!args.containsKey("title")) {
      throw new IllegalStateException("required argument title is not set");
    }
    target.title = args.getString("title");
  }

  @NonNull
  public MapDetailsFragment build() {
    MapDetailsFragment fragment = new MapDetailsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends MapDetailsFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
