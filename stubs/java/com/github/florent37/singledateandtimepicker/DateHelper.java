// Stand-in for the part of the single-date-and-time-picker library not copied into the tree: date
// arithmetic for the picker.
package com.github.florent37.singledateandtimepicker;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    /** Midnight, in the default time zone, of the date's day. */
    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
