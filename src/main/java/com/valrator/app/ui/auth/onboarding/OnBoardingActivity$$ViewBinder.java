/*
 * Wires click handling for OnBoardingActivity: bind looks up three required views in source and
 * gives each a debouncing listener that forwards the clicked view to target.onClick, which
 * switches on its id.
 */
package com.valrator.app.ui.auth.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class OnBoardingActivity$$ViewBinder<T extends OnBoardingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated views; the last argument names the
    // binding in that failure message.
    view = finder.findRequiredView(source, R.id.tpm_relative1, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sync_my_contacts, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_nope, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * No view references are stored on target, so there is nothing to clear.
   */
  @Override public void unbind(T target) {
  }
}
