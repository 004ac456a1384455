/*
 * Keeps a RecyclerView's backing list and a single selected position. Every change to the list or
 * the selection is paired with the matching RecyclerView notify call, so only the affected rows
 * are redrawn. Subclasses supply the view binding. The removal methods match items by equals, and
 * every position is an index into the one internal list.
 */
package com.sellevex.toolkit.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class BaseInternalRecyclerAdapter<VH extends BaseItemViewHolder, T> extends RecyclerView.Adapter<VH> {

    private List<T> data;
    
    private int selectedItemPos = RecyclerView.NO_POSITION;

    public BaseInternalRecyclerAdapter() {
        data = new ArrayList<>();
    }

    /**
     * The incoming list is copied, so later changes by the caller are not reflected; null becomes
     * an empty list.
     */
    public BaseInternalRecyclerAdapter(List<T> data) {
        if (data == null)
            this.data = new ArrayList<>();
        else
            this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        if (data == null)
            this.data = new ArrayList<>();
        else
            this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changing it directly skips the notify calls.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Works as a toggle: a new position redraws both the old and the new row, while passing the
     * current position or NO_POSITION clears the selection. For example, with 2 selected,
     * setSelectedItem(5) redraws rows 2 and 5, and a second setSelectedItem(5) deselects and
     * redraws row 5.
     */
    public void setSelectedItem(int position) {
        if (this.selectedItemPos != position && position != RecyclerView.NO_POSITION) {
            int oldPosition = this.selectedItemPos;
            this.selectedItemPos = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(this.selectedItemPos);
        }
        else {
            deselectCurrentItem();
        }
    }

    public void deselectCurrentItem() {
        int oldPosition = this.selectedItemPos;
        this.selectedItemPos = RecyclerView.NO_POSITION;
        notifyItemChanged(oldPosition);
    }

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void clear() {
        // The size is read before clearing so that the removal notice covers every former row.
        int sz = data.size();
        data.clear();
        notifyItemRangeRemoved(0,sz);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void add(T item, final int position) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void add(T item) {
        int position = data.size();
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void insert(T item, int position) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void insert(List<T> items, int position){
        data.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void insert(int position, T... items){
        insert(Arrays.asList(items), position);
    }

    public void add(List<T> items){
        int startPosition = data.size();
        data.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    public void add(T... items){
        add(Arrays.asList(items));
    }

    public void remove(T item) {
        // indexOf returns -1 when the item is absent, which matches NO_POSITION, so missing items
        // are ignored.
        int position = data.indexOf(item);
        if(position != RecyclerView.NO_POSITION){
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(List<T> items) {
        // Each item removes only its first equal element and is notified at its own index, so
        // later indices already reflect the earlier removals.
        for(T item : items){
            int position = data.indexOf(item);
            if(position != RecyclerView.NO_POSITION){
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public void remove(T... items){
        remove(Arrays.asList(items));
    }

    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public String toString() {
        return data.toString();
    }

}
