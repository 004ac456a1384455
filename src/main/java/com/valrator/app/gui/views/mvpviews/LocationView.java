package com.valrator.app.gui.views.mvpviews;

import android.support.annotation.Nullable;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Location;

/**
 * Callbacks for obtaining coordinates. The coordinates may be null, and the error callback carries
 * no cause.
 */
public interface LocationView extends MvpView {

    /**
     * @param active true if process is active, otherwise false
     */
    void showLoadingCoordinates(final boolean active);

    /**
     * @param coordinates new, currently obtained coordinates
     */
    void showCoordinates(@Nullable final Location.Coordinates coordinates);

    /**
     * Error message
     */
    void showCoordinatesError();

}
