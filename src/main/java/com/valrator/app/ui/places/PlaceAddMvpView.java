/*
 * Callbacks through which the add-place presenter reports progress, the created place, or a
 * failure to its view.
 */
package com.valrator.app.ui.places;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Place;

public interface PlaceAddMvpView extends MvpView {
    void onAddPlaceFail(Throwable throwable);

    void onAddPlaceProgress(boolean loading);

    void onAddPlaceSuccess(Place place);
}
