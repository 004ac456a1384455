/*
 * Callback to show a popup when no SMS invitations remain.
 */
package com.valrator.app.gui.adapters;

public interface InvitePhoneContactAdapterInterface {
    void showNoRemainingSMSPopup();
}
