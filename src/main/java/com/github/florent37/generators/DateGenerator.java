/*
 * Contract for producing the list of dates between two bounds.
 */
package com.github.florent37.generators;

import java.util.Date;
import java.util.List;

public interface DateGenerator {
    List<Date> generateValues(Date fromDate, Date toDate);
}
