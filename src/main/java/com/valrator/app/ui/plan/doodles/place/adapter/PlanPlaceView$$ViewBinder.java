/*
 * Connects a PlanPlaceView's fields to the views of its inflated layout and routes two click
 * targets to its handlers. bind looks up each id as a required view, casts it to the field's type
 * where needed and stores it. unbind clears the same ten fields. Each description string names the
 * field or method an id serves and is passed to the finder, which reports it when a view is
 * missing or has the wrong type.
 */
package com.valrator.app.ui.plan.doodles.place.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.devspark.robototextview.widget.RobotoTextView;
import com.valrator.app.R;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;

/**
 * T is bounded by PlanPlaceView, so its package-private fields and handler methods can be used
 * directly from this class in the same package.
 */
public class PlanPlaceView$$ViewBinder<T extends PlanPlaceView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Several layout ids differ from their field names, e.g. placeImageView fills pictureImageView
    // and placeNameView fills nameTextView. Renaming either side means keeping these pairs in
    // step.
    view = (View) finder.findRequiredView(source, R.id.placeImageView, "field 'pictureImageView'");
    target.pictureImageView = (RoundedUrlImageView) finder.castView(view, R.id.placeImageView, "field 'pictureImageView'");
    view = (View) finder.findRequiredView(source, R.id.placeNameView, "field 'nameTextView'");
    target.nameTextView = (RobotoTextView) finder.castView(view, R.id.placeNameView, "field 'nameTextView'");
    view = (View) finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = (RobotoTextView) finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
    view = (View) finder.findRequiredView(source, R.id.distanceTextView, "field 'distanceTextView'");
    target.distanceTextView = (RobotoTextView) finder.castView(view, R.id.distanceTextView, "field 'distanceTextView'");
    view = (View) finder.findRequiredView(source, R.id.proposedByView, "field 'proposedByView'");
    target.proposedByView = (RobotoTextView) finder.castView(view, R.id.proposedByView, "field 'proposedByView'");
    // This view is both stored in a field and wired to onLikeButtonClicked, so its description
    // names both uses.
    view = (View) finder.findRequiredView(source, R.id.likeStatusView, "field 'likeStatusView' and method 'onLikeButtonClicked'");
    target.likeStatusView = (ImageButton) finder.castView(view, R.id.likeStatusView, "field 'likeStatusView'");
    // DebouncingOnClickListener passes clicks to doClick only after filtering out ones that arrive
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeButtonClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.numberOfLikesView, "field 'numberOfLikesView'");
    target.numberOfLikesView = (RobotoTextView) finder.castView(view, R.id.numberOfLikesView, "field 'numberOfLikesView'");
    // likeMode and selectMode are stored as plain View with no cast; PlanPlaceView only changes
    // their visibility.
    view = (View) finder.findRequiredView(source, R.id.likeMode, "field 'likeModeView'");
    target.likeModeView = view;
    view = (View) finder.findRequiredView(source, R.id.selectMode, "field 'selectModeView'");
    target.selectModeView = view;
    view = (View) finder.findRequiredView(source, R.id.likedByView, "field 'likedByView'");
    target.likedByView = (RobotoTextView) finder.castView(view, R.id.likedByView, "field 'likedByView'");
    // selectButton only gets a click handler and no field, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.selectButton, "method 'onSelectButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectButtonClicked();
      }
    });
  }

  /**
   * Clears each of the ten fields set in bind; the click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.pictureImageView = null;
    target.nameTextView = null;
    target.addressTextView = null;
    target.distanceTextView = null;
    target.proposedByView = null;
    target.likeStatusView = null;
    target.numberOfLikesView = null;
    target.likeModeView = null;
    target.selectModeView = null;
    target.likedByView = null;
  }
}
