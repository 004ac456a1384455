/*
 * Connects the five input fields of AddPlaceView to the views with matching ids in the given
 * source, and later clears them. bind looks up each view as required and casts it to the field's
 * type, passing a description of the field for error messages. unbind sets the same five fields to
 * null, so the target no longer refers to those views.
 */
package com.valrator.app.ui.places;

import android.view.View;

import butterknife.ButterKnife;

import com.valrator.app.R;

public class AddPlaceView$$ViewBinder<T extends com.valrator.app.ui.places.AddPlaceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // As a required lookup, this fails when the id is absent, and the message names the field.
    view = finder.findRequiredView(source, R.id.tpm_layout_add_place_name_edit_text, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, R.id.tpm_layout_add_place_name_edit_text, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.tpm_layout_add_place_street_edit_text, "field 'mStreetEditText'");
    target.mStreetEditText = finder.castView(view, R.id.tpm_layout_add_place_street_edit_text, "field 'mStreetEditText'");
    view = finder.findRequiredView(source, R.id.tpm_layout_add_place_city_edit_text, "field 'mCityEditText'");
    target.mCityEditText = finder.castView(view, R.id.tpm_layout_add_place_city_edit_text, "field 'mCityEditText'");
    view = finder.findRequiredView(source, R.id.tpm_layout_add_place_country_edit_text, "field 'mCountryEditText'");
    target.mCountryEditText = finder.castView(view, R.id.tpm_layout_add_place_country_edit_text, "field 'mCountryEditText'");
    view = finder.findRequiredView(source, R.id.tpm_layout_add_place_private_check_box, "field 'mPrivateCheckBox'");
    target.mPrivateCheckBox = finder.castView(view, R.id.tpm_layout_add_place_private_check_box, "field 'mPrivateCheckBox'");
  }

  /**
   * Clears exactly the fields that bind sets. A field added to one of these methods has to be
   * added to the other as well.
   */
  @Override public void unbind(T target) {
    target.mNameEditText = null;
    target.mStreetEditText = null;
    target.mCityEditText = null;
    target.mCountryEditText = null;
    target.mPrivateCheckBox = null;
  }
}
