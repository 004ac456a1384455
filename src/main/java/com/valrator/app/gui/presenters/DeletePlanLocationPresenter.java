/*
 * Deletes one user location from a plan on the server. The response is mapped to null and dropped,
 * so onNext only ends loading and signals success; onError ends loading and passes the error on.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.LocationDeleteMvpView;
import com.valrator.model.net.ServerApi;

public class DeletePlanLocationPresenter extends MvpRxPresenter<LocationDeleteMvpView, Void> {
    public void deleteLocation(String locationId) {
        getView().onDeleteLocationProgress(true);
        subscribe(
                ServerApi.getInstance().deletePlanUserLocation(locationId)
                        .map(responseNoResult -> null)
        );
    }

    @Override
    protected void onNext(Void aVoid) {
        getView().onDeleteLocationProgress(false);
        getView().onDeleteLocationSuccess();
    }

    @Override
    protected void onError(Throwable e) {
        getView().onDeleteLocationProgress(false);
        getView().onDeleteLocationFail(e);
    }

    @Override
    protected void onCompleted() {

    }
}
