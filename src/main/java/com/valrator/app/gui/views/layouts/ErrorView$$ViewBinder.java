/*
 * Binds ErrorView's text view by id on bind and clears the field on unbind.
 */
package com.valrator.app.gui.views.layouts;

import android.view.View;

import butterknife.ButterKnife;

import com.valrator.app.R;

public class ErrorView$$ViewBinder<T extends com.valrator.app.gui.views.layouts.ErrorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout lacks this id; the quoted name labels the error.
    view = finder.findRequiredView(source, R.id.errorView, "field 'mErrorTextView'");
    target.mErrorTextView = finder.castView(view, R.id.errorView, "field 'mErrorTextView'");
  }

  @Override public void unbind(T target) {
    target.mErrorTextView = null;
  }
}
