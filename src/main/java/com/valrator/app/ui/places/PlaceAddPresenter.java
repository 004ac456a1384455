/*
 * Sends a new place to the server, optionally geocoding it first through LocationManager, and
 * reports the outcome to a PlaceAddMvpView. Both entry points turn on the view's progress
 * indicator and hand the stream to the base presenter's subscribe. The base presenter then
 * delivers the unwrapped Place to onNext or the failure to onError. Both of those callbacks turn
 * progress off before reporting.
 */
package com.valrator.app.ui.places;

import com.valrator.app.gui.presenters.MvpRxPresenter;
import com.valrator.app.managers.LocationManager;
import com.valrator.model.models.Place;
import com.valrator.model.net.ServerApi;
import com.valrator.model.net.responses.BaseResponse;

public class PlaceAddPresenter extends MvpRxPresenter<PlaceAddMvpView, Place> {

    public void addPlace(Place place) {
        getView().onAddPlaceProgress(true);
        subscribe(ServerApi
                .getInstance()
                .addPlace(place)
                .map(BaseResponse::getData));
    }

    public void reverseGeoCodeAndAddPlace(Place place) {
        getView().onAddPlaceProgress(true);
        subscribe(LocationManager
                .getSharedInstance()
                .geoCode(place)
                .flatMap(geoCoded -> ServerApi
                        .getInstance()
                        .addPlace(geoCoded))
                .map(BaseResponse::getData));
    }

    @Override
    protected void onNext(Place place) {
        getView().onAddPlaceProgress(false);
        getView().onAddPlaceSuccess(place);
    }

    @Override
    protected void onCompleted() {

    }

    @Override
    protected void onError(Throwable throwable) {
        getView().onAddPlaceProgress(false);
        getView().onAddPlaceFail(throwable);
    }
}
