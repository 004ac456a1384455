/*
 * Binds a ContactInviteViewHolder's contact view and invite button to views in a layout, and
 * clears both on unbind.
 */
package com.valrator.app.gui.adapters.viewholders;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.ContactView;

public class ContactInviteViewHolder$$ViewBinder<T extends ContactInviteViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The contact view is found under the same ID that the check-box row layout uses.
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_check_contact_layout, "field 'mContactView'");
    target.mContactView = finder.castView(view, R.id.tpm_layout_contact_check_contact_layout, "field 'mContactView'");
    view = finder.findRequiredView(source, R.id.tpm_layout_contact_invite_invite_button, "field 'mInviteButton'");
    // The lookup fails with an error naming mInviteButton if the ID is missing; otherwise the view
    // is cast to Button.
    target.mInviteButton = finder.castView(view, R.id.tpm_layout_contact_invite_invite_button, "field 'mInviteButton'");
  }

  @Override public void unbind(T target) {
    target.mContactView = null;
    target.mInviteButton = null;
  }
}
