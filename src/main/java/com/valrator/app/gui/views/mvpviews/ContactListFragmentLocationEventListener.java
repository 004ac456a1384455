package com.valrator.app.gui.views.mvpviews;

/**
 * Implemented by whatever performs the location permission check for the contact list.
 */
public interface ContactListFragmentLocationEventListener {

    /**
     * Checks the location permission.
     */
    void checkLocationPermission();
}
