/*
 * View contract for a list of places with loading, content and error states.
 */
package com.valrator.app.ui.places;

import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;
import com.valrator.model.models.Place;

import java.util.List;

public interface PlaceListMvpView extends MvpLceView<List<Place>> {
}
