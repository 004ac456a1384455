/*
 * Called with a new item count when a delegate's data changes.
 */
package com.valrator.app.gui.adapters.delegates;

public interface OnDataChangedListener {
    void onDataChanged(int numberOfItems);
}
