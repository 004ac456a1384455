/*
 * Contract for one view type in a RecyclerView: it makes and binds holders, reports its row count
 * and view type, and carries an order value.
 */
package com.valrator.app.gui.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface AdapterDelegate {
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(int pos, @NonNull RecyclerView.ViewHolder viewHolder);

    void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);

    int getItemCount();

    int getItemViewType();

    void setOrder(int order);

    int getOrder();
}
