package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Callbacks for deleting a location: a progress toggle, then success or failure.
 */
public interface LocationDeleteMvpView extends MvpView {

    /**
     * @param active true if process is active, otherwise false
     */
    void onDeleteLocationProgress(boolean active);

    /**
     * Signals that the deletion finished. The request returns no data.
     */
    void onDeleteLocationSuccess();

    /**
     * Error during location deletion.
     *
     * @param e throwable with error message
     */
    void onDeleteLocationFail(final Throwable e);
}
