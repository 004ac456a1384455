// Stand-in for the part of the wheel-picker library not copied into the tree: the base view of a
// wheel of items, which DateTimeWheelPicker extends. Nothing in the app shows such a wheel, so it
// only keeps the item position the wheel is scrolled to and the selected one.
package com.github.florent37.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class WheelPicker<V> extends View {

    private int currentItemPosition;
    private int selectedItemPosition;

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls the wheel so that the item at this position is in the middle. */
    public void scrollTo(int itemPosition) {
        currentItemPosition = itemPosition;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedItemPosition = position;
        invalidate();
    }

    /** What a wheel shows: its items and their text. */
    public interface BaseAdapter {

        int getItemCount();

        Object getItem(int position);

        String getItemText(int position);
    }
}
