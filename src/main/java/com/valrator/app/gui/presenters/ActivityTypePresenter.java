/*
 * Presenter typed for ActivityType results; it starts no request of its own, so a caller must pass
 * an observable to subscribe.
 */
package com.valrator.app.gui.presenters;

import com.valrator.app.gui.views.mvpviews.ActivityTypeMvpView;
import com.valrator.model.models.ActivityType;

public class ActivityTypePresenter extends MvpRxPresenter<ActivityTypeMvpView, ActivityType> {

    @Override
    protected void onNext(ActivityType activityType) {
        getView();
    }

    @Override
    protected void onError(Throwable e) {
        getView();
    }

    @Override
    protected void onCompleted() {

    }
}
