/*
 * Looks up the fragment's list, empty view and permission button by id in the given source and
 * stores them in the fragment's fields. Taps on the button are sent to the fragment's onClick
 * through a debouncing listener. unbind clears the same three fields so the fragment stops holding
 * the views.
 */
package com.valrator.app.ui.places;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrator.app.R;

public class SearchPlaceFragment$$ViewBinder<T extends SearchPlaceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tpm_fragment_search_place_place_layout, "field 'placeListView'");
    target.placeListView = finder.castView(view, R.id.tpm_fragment_search_place_place_layout, "field 'placeListView'");
    view = finder.findRequiredView(source, R.id.empty_view_relative, "field 'mEmpty_view_relative'");
    target.mEmpty_view_relative = finder.castView(view, R.id.empty_view_relative, "field 'mEmpty_view_relative'");
    // The description names both the field and the onClick method, so a lookup failure reports
    // both uses of this view.
    view = finder.findRequiredView(source, R.id.givePermissionButton, "field 'givePermissionButton' and method 'onClick'");
    target.givePermissionButton = finder.castView(view, R.id.givePermissionButton, "field 'givePermissionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(
        );
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.placeListView = null;
    target.mEmpty_view_relative = null;
    target.givePermissionButton = null;
  }
}
