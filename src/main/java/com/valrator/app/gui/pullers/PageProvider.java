/*
 * Callbacks to reload pages or to load the previous or next page.
 */
package com.valrator.app.gui.pullers;

public interface PageProvider {
    void refreshPages();

    void loadPreviousPage();

    void loadNextPage();
}
