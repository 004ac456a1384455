/*
 * Wires a PlanDateView to its inflated layout. bind looks up each required child by id, casts it
 * to the field's type and stores it on the target. It also hooks the like and select buttons to
 * the view's click handlers and reads two text colors from resources. unbind clears the view
 * references, while the two color ints stay as they are. bind must run after the layout has been
 * inflated into the source, because each lookup fails when an id is absent.
 */
package com.valrator.app.ui.plan.doodles.time.adapter;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class PlanDateView$$ViewBinder<T extends PlanDateView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field or
    // method for that error message.
    view = finder.findRequiredView(source, R.id.placeNameView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.placeNameView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.distanceTextView, "field 'distanceTextView'");
    target.distanceTextView = finder.castView(view, R.id.distanceTextView, "field 'distanceTextView'");
    view = finder.findRequiredView(source, R.id.proposedByView, "field 'proposedByView'");
    target.proposedByView = finder.castView(view, R.id.proposedByView, "field 'proposedByView'");
    // likeStatusView is both a stored field and a click target, so its lookup label mentions both
    // the field and the handler.
    view = finder.findRequiredView(source, R.id.likeStatusView, "field 'likeStatusView' and method 'onLikeButtonClicked'");
    target.likeStatusView = finder.castView(view, R.id.likeStatusView, "field 'likeStatusView'");
    // The debounced listener ignores further taps until the main thread has handled the current
    // one, so a fast double tap toggles the like once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLikeButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.numberOfLikesView, "field 'numberOfLikesView'");
    target.numberOfLikesView = finder.castView(view, R.id.numberOfLikesView, "field 'numberOfLikesView'");
    view = finder.findRequiredView(source, R.id.likeMode, "field 'likeModeView'");
    target.likeModeView = view;
    view = finder.findRequiredView(source, R.id.selectMode, "field 'selectModeView'");
    target.selectModeView = view;
    view = finder.findRequiredView(source, R.id.likedByView, "field 'likedByView'");
    target.likedByView = finder.castView(view, R.id.likedByView, "field 'likedByView'");
    // selectButton is only a click target and no field keeps it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.selectButton, "method 'onSelectButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectButtonClicked();
      }
    });
    Resources res = finder.getContext(source).getResources();
    target.colorDark = res.getColor(R.color.tpm_text_dark);
    target.colorDarkSecondary = res.getColor(R.color.tpm_text_dark_secondary);
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.distanceTextView = null;
    target.proposedByView = null;
    target.likeStatusView = null;
    target.numberOfLikesView = null;
    target.likeModeView = null;
    target.selectModeView = null;
    target.likedByView = null;
  }
}
