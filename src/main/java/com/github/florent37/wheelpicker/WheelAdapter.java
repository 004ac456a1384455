/*
 * Holds a wheel picker's values in its own list. Any list passed in is copied, so later changes to
 * the caller's list are not seen.
 */
package com.github.florent37.wheelpicker;

import java.util.ArrayList;
import java.util.List;

public class WheelAdapter<V> implements WheelPicker.BaseAdapter {

    private List<V> data = new ArrayList<>();

    public WheelAdapter() {
        this(new ArrayList<V>());
    }

    public WheelAdapter(List<V> data) {
        this.data.addAll(data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public V getItem(int position) {
        int size = getItemCount();
        // Wraps the position around the list: with 5 items, -1 gives index 4 and 7 gives 2. An
        // empty list makes the modulo throw ArithmeticException.
        return data.get((position + size) % size);
    }

    @Override
    public String getItemText(int position) {
        return String.valueOf(data.get(position));
    }

    public List<V> getData() {
        return data;
    }

    public void setData(List<V> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public int getItemPosition(V item) {
        if (data != null) {
            return data.indexOf(item);
        }
        return -1;
    }
}
