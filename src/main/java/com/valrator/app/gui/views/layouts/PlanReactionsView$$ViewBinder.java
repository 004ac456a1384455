/*
 * Binds the child views of a PlanReactionsView to its fields and wires the three reaction buttons
 * to the view's click handlers. bind finds each view by id in the source. findRequiredView throws
 * when an id is missing, and the quoted text names the field in that error. unbind clears the same
 * six fields.
 */
package com.valrator.app.gui.views.layouts;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class PlanReactionsView$$ViewBinder<T extends PlanReactionsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tmp_layout_plan_reactions, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.tmp_layout_plan_reactions_on_my_way, "field 'mOnMyWayButton' and method 'onOnMyWayClicked'");
    // castView converts the found view to the field's Button type, so a layout that uses another
    // widget type for this id fails here.
    target.mOnMyWayButton = finder.castView(view, R.id.tmp_layout_plan_reactions_on_my_way, "field 'mOnMyWayButton'");
    // The debouncing listener drops repeated taps that arrive before the next frame, so one quick
    // double tap sends only one reaction to the presenter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOnMyWayClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tmp_layout_plan_reactions_divider1, "field 'mDivider1'");
    target.mDivider1 = view;
    view = finder.findRequiredView(source, R.id.tmp_layout_plan_reactions_i_will_be_late, "field 'mIllBeLateButton' and method 'onIllBeLateClicked'");
    target.mIllBeLateButton = finder.castView(view, R.id.tmp_layout_plan_reactions_i_will_be_late, "field 'mIllBeLateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIllBeLateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tmp_layout_plan_reactions_divider2, "field 'mDivider2'");
    target.mDivider2 = view;
    view = finder.findRequiredView(source, R.id.tmp_layout_plan_reactions_im_there, "field 'mImThereButton' and method 'onImThereClicked'");
    target.mImThereButton = finder.castView(view, R.id.tmp_layout_plan_reactions_im_there, "field 'mImThereButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImThereClicked();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mOnMyWayButton = null;
    target.mDivider1 = null;
    target.mIllBeLateButton = null;
    target.mDivider2 = null;
    target.mImThereButton = null;
  }
}
