/*
 * Contract for turning a picker's Date into display text.
 */
package com.github.florent37.formatters;

import java.util.Date;

public interface DatePickerValueFormatter {
    String formatDate(Date date);
}
