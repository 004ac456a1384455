/*
 * Base for RecyclerView delegates that show a list of items of one type under one view type. The
 * list, the view type, an order value and an optional change listener are stored here.
 * onBindViewHolder looks up the item at the position and passes it to the subclass, so subclasses
 * only bind single items.
 */
package com.valrator.app.gui.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A base AdapterDelegate class responsible to provide/store data in list format
 * @param <T> the list item type
 */
public abstract class AbsListAdapterDelegate<T> implements AdapterDelegate {
    @Nullable
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * Never null: setData swaps null for a new empty list, so getItemCount and binding need no
     * null checks.
     */
    private List<T> mData = new ArrayList<>();
    /**
     * The view type this delegate answers for; fixed by the constructor.
     */
    protected int mViewType;
    /**
     * Order value kept for callers through setOrder and getOrder; nothing here reads it.
     */
    private int order;

    public AbsListAdapterDelegate(int viewType) {
        mViewType = viewType;
    }

    public AbsListAdapterDelegate(@Nullable OnDataChangedListener onDataChangedListener, int viewType) {
        mOnDataChangedListener = onDataChangedListener;
        mViewType = viewType;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemViewType() {
        return mViewType;
    }

    /**
     * Update the current data list
     * @param data the new list, or null for an empty one
     */
    public void setData(List<T> data) {
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            // The given list is kept as is, not copied, so later changes the caller makes to it
            // show up here.
            mData = data;
        }
    }

    public void setOnDataChangedListener(@Nullable OnDataChangedListener onDataChangedListener) {
        mOnDataChangedListener = onDataChangedListener;
    }

    @Nullable
    public OnDataChangedListener getOnDataChangedListener() {
        return mOnDataChangedListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public final void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The position must be below getItemCount, or the list lookup throws.
        onBindViewHolder(mData.get(position), position, viewHolder);
    }

    protected abstract void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder viewHolder);

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
