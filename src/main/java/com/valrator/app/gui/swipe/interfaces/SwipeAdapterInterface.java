/*
 * Contract for adapters to report swipe-state changes and to give each position's swipe layout id.
 */
package com.valrator.app.gui.swipe.interfaces;

public interface SwipeAdapterInterface {

    void notifySwipeStatesChanged();

    int getSwipeLayoutResourceId(int position);

}
