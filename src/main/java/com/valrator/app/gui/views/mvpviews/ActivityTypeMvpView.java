/*
 * Marker MvpView for activity types. It adds no methods to MvpView.
 */
package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface ActivityTypeMvpView extends MvpView {
}
