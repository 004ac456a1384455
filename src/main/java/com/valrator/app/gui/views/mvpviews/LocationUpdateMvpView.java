package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Location;

/**
 * Callbacks for updating a location. On success the location returned by the request is delivered.
 */
public interface LocationUpdateMvpView extends MvpView {

    /**
     * @param active true if process is active, otherwise false
     */
    void onUpdateLocationProgress(boolean active);

    /**
     * @param location updated location
     */
    void onUpdateLocationSuccess(final Location location);

    /**
     * Error during location update.
     *
     * @param e throwable with error message
     */
    void onUpdateLocationFail(final Throwable e);
}
