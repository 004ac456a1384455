/*
 * Wires ContactView's four child views into its fields for ButterKnife. bind finds each required
 * view by id in the source, casts it to the field's type and stores it; unbind sets all four back
 * to null.
 */
package com.valrator.app.gui.views.layouts;

import android.view.View;

import butterknife.ButterKnife;

import com.valrator.app.R;

public class ContactView$$ViewBinder<T extends com.valrator.app.gui.views.layouts.ContactView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted field name goes into that error
    // message.
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_image_view, "field 'userImageView'");
    // Writes to the target's fields directly, so those fields must stay non-private and in this
    // package.
    target.userImageView = finder.castView(view, R.id.tpm_layout_contact_image_view, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_text_view, "field 'userTextView'");
    target.userTextView = finder.castView(view, R.id.tpm_layout_contact_text_view, "field 'userTextView'");
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_sub_line_1_text_view, "field 'subLine1TextView'");
    target.subLine1TextView = finder.castView(view, R.id.tpm_layout_contact_sub_line_1_text_view, "field 'subLine1TextView'");
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_sub_line_2_text_view, "field 'subLine2TextView'");
    target.subLine2TextView = finder.castView(view, R.id.tpm_layout_contact_sub_line_2_text_view, "field 'subLine2TextView'");
  }

  @Override public void unbind(T target) {
    target.userImageView = null;
    target.userTextView = null;
    target.subLine1TextView = null;
    target.subLine2TextView = null;
  }
}
