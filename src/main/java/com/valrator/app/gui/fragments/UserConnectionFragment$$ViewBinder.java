/*
 * Wires UserConnectionFragment to its views: bind finds the digit button, stores it in
 * mDigitAutButton and sends its clicks to onClick, and sends clicks on the terms view to
 * onTosClick; unbind clears only the stored field.
 */
package com.valrator.app.gui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class UserConnectionFragment$$ViewBinder<T extends UserConnectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // hold both views.
    view = finder.findRequiredView(source, R.id.tpm_fragment_user_connection_digit_aut_button, "field 'mDigitAutButton' and method 'onClick'");
    target.mDigitAutButton = finder.castView(view, R.id.tpm_fragment_user_connection_digit_aut_button, "field 'mDigitAutButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tpm_fragment_create_account_terms_of_services, "method 'onTosClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTosClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mDigitAutButton = null;
  }
}
