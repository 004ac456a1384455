/*
 * Formats picker dates as text with one java.text.SimpleDateFormat built at construction for the
 * given locale. The pattern is either a fixed one that includes the abbreviated day name or one
 * the caller supplies.
 */
package com.github.florent37.formatters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleDatePickerValueFormatter implements DatePickerValueFormatter{

    private DateFormat simpleDateFormat;

    public SimpleDatePickerValueFormatter(Locale locale) {
        // Format with day name
        simpleDateFormat = new SimpleDateFormat("EEE d MMM yyyy", locale);
    }

    public SimpleDatePickerValueFormatter(String pattern, Locale locale) {
        simpleDateFormat = new SimpleDateFormat(pattern, locale);
    }

    @Override
    public String formatDate(Date date) {
        return simpleDateFormat.format(date);
    }
}
