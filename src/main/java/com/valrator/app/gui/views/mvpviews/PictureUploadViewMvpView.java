package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Callbacks for a picture upload: a loading toggle, then success without data or failure with its
 * cause.
 */
public interface PictureUploadViewMvpView extends MvpView {

    /**
     * Information for the user that the picture is being uploaded.
     *
     * @param loading true if loading, otherwise it must be false
     */
    void onPictureUploadLoading(boolean loading);

    /**
     * The picture was uploaded successfully.
     */
    void onPictureUploadSuccess();

    /**
     * Some error occured during picture upload process.
     *
     * @param e throwable with error message
     */
    void onPictureUploadFailed(final Throwable e);
}
