/*
 * Date helpers: a relative time text for a DateTime, and locale adjustment of a formatter.
 */
package com.valrator.app.utils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    public static String printRelativeString(DateTime dt){
        // A null time gives an empty string rather than throwing.
        if(dt == null)return "";
        return String.valueOf(android.text.format.DateUtils.getRelativeTimeSpanString(dt.getMillis() - 1, DateTime.now().getMillis(), 0, 65558));
    }


    public static DateTimeFormatter dfToCurrentLocal(DateTimeFormatter df){
        return df.withLocale(Locale.getDefault());
    }
}
