package com.sellevex.toolkit.adapters;

import android.view.View;

/**
 * Notified when an item of a list is clicked.
 */
public interface OnListItemClickListener {

    /**
     * @param view The clicked item view
     * @param position The adapter position of the item
     */
    void onListItemClick(View view, int position);
}
