package com.github.florent37.generators;

import com.github.florent37.singledateandtimepicker.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Generates one Date per day, starting at the start of the day of {@code fromDate}
 * and ending at the last day not after {@code toDate}.
 */
public class SimpleDateGenerator implements DateGenerator {

    /**
     * Bounds are inclusive: a toDate at exactly midnight still yields that day.
     */
    @Override
    public List<Date> generateValues(Date fromDate, Date toDate) {

        // Stays empty when the start of fromDate's day is after toDate.
        List<Date> result = new ArrayList<>();

        // setup
        Calendar calendar = Calendar.getInstance();
        // Truncating first means fromDate at 10:30 and toDate two days later at noon give three
        // midnights.
        calendar.setTime(DateHelper.getStartOfDay(fromDate));
        Date tempDate = calendar.getTime();

        // walk from start to end of range
        while (!tempDate.after(toDate)) {
            result.add(tempDate);
            // Adding a calendar day keeps local midnight across daylight-saving shifts, where
            // adding 24 hours would not.
            calendar.add(Calendar.DATE, 1);
            tempDate = calendar.getTime();
        }

        return result;
    }
}
