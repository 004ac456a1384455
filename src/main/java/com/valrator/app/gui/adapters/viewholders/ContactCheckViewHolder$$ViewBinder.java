/*
 * Binds a ContactCheckViewHolder's three view fields to the views with matching IDs in a layout,
 * and clears them again on unbind.
 */
package com.valrator.app.gui.adapters.viewholders;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.ContactView;

public class ContactCheckViewHolder$$ViewBinder<T extends ContactCheckViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the ID up in source and fails with an error naming the field, given
    // as the last argument, if the layout lacks it.
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_check_root, "field 'mRootView'");
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_check_contact_layout, "field 'contactView'");
    // castView converts the found View to the field's type, ContactView here; mRootView above
    // needs no cast because it is a plain View.
    target.contactView = finder.castView(view, R.id.tpm_layout_contact_check_contact_layout, "field 'contactView'");
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_check_check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.tpm_layout_contact_check_check_box, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    // Nulling every field drops the holder's view references after unbinding.
    target.mRootView = null;
    target.contactView = null;
    target.checkBox = null;
  }
}
