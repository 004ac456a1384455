/*
 * Binds EmptyView's text view by id on bind and clears it on unbind.
 */
package com.valrator.app.gui.views.layouts;

import android.view.View;

import butterknife.ButterKnife;

import com.valrator.app.R;

public class EmptyView$$ViewBinder<T extends com.valrator.app.gui.views.layouts.EmptyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout lacks this id; the quoted name labels the error.
    view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.emptyView, "field 'mEmptyTextView'");
  }

  @Override public void unbind(T target) {
    target.mEmptyTextView = null;
  }
}
