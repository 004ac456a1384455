/*
 * Binds the views, click handlers and colors of PlaceDoodleFragment from its inflated layout, and
 * clears the view references again. bind looks up each required view by id and casts it into the
 * matching fragment field. It attaches debounced click listeners that call the fragment's handler
 * methods and reads three colors from the context's resources. unbind nulls the view fields so the
 * fragment stops holding the view hierarchy.
 */
package com.valrator.app.ui.plan.doodles.place;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class PlaceDoodleFragment$$ViewBinder<T extends PlaceDoodleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so every id
    // used here must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.shareLocationButton, "field 'sendLocationButton' and method 'onClickSendLocation'");
    target.sendLocationButton = finder.castView(view, R.id.shareLocationButton, "field 'sendLocationButton'");
    // The debouncing listener ignores a tap that arrives while a previous tap is still pending, so
    // a quick double tap triggers the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSendLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.removeLocationButton, "field 'removeLocationButton' and method 'onClickRemoveLocation'");
    target.removeLocationButton = finder.castView(view, R.id.removeLocationButton, "field 'removeLocationButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRemoveLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.meetingPlaceNameView, "field 'meetingPlaceNameView'");
    target.meetingPlaceNameView = finder.castView(view, R.id.meetingPlaceNameView, "field 'meetingPlaceNameView'");
    view = finder.findRequiredView(source, R.id.meetingPlaceAddressView, "field 'meetingPlaceAddressView'");
    target.meetingPlaceAddressView = finder.castView(view, R.id.meetingPlaceAddressView, "field 'meetingPlaceAddressView'");
    view = finder.findRequiredView(source, R.id.proposedPlacesList, "field 'proposedPlacesRecyclerView'");
    target.proposedPlacesRecyclerView = finder.castView(view, R.id.proposedPlacesList, "field 'proposedPlacesRecyclerView'");
    view = finder.findRequiredView(source, R.id.editMeetingPlaceButton, "field 'editPlaceButton' and method 'onChangeMeetingPlaceClicked'");
    target.editPlaceButton = finder.castView(view, R.id.editMeetingPlaceButton, "field 'editPlaceButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangeMeetingPlaceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.placeDoodleHeader, "field 'placeDoodleHeader'");
    // The header is kept as a plain View, so no cast is needed; the fragment later resizes it to
    // half the screen height.
    target.placeDoodleHeader = view;
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // Colors are resolved once at bind time; unbind leaves these int fields untouched because they
    // hold no reference to the view hierarchy.
    target.primaryColor = res.getColor(R.color.tpm_primary);
    target.textSecondaryColor = res.getColor(R.color.tpm_text_dark_secondary);
    target.textDarkColor = res.getColor(R.color.tpm_text_dark);
  }

  @Override public void unbind(T target) {
    target.mapView = null;
    target.sendLocationButton = null;
    target.removeLocationButton = null;
    target.meetingPlaceNameView = null;
    target.meetingPlaceAddressView = null;
    target.proposedPlacesRecyclerView = null;
    target.editPlaceButton = null;
    target.placeDoodleHeader = null;
  }
}
