/*
 * Abstract wheel picker for date or time values. selectDate asks the subclass's findIndexOfDate
 * for the wheel index of a Date, then scrolls to that index and selects it. Subclasses also supply
 * the default-date and refresh behaviour.
 */
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.florent37.wheelpicker.WheelPicker;

import java.util.Date;

public abstract class DateTimeWheelPicker<V> extends WheelPicker<V> {

    public DateTimeWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DateTimeWheelPicker(Context context) {
        super(context);
    }

    public void selectDate(Date date) {
        int index = findIndexOfDate(date);
        scrollTo(index);
        setSelectedItemPosition(index);
    }

    public abstract int findIndexOfDate(Date date);

    public abstract void setDefaultDate(Date date);

    public abstract void refresh();

}
