package com.valrator.app.gui.views.mvpviews;

/**
 * Implemented by whatever performs the contacts permission check for the contact list.
 */
public interface ContactListFragmentEventListener {

    /**
     * Checks the contacts permission.
     */
    void checkPermissionContacts();
}
