/*
 * Lets fragment arguments carry a Joda DateTime by storing it as epoch milliseconds under the
 * given key.
 */
package com.valrator.app.utils;

import android.os.Bundle;

import com.hannesdorfmann.fragmentargs.bundler.ArgsBundler;

import org.joda.time.DateTime;

public class DateTimeArgsBundler implements ArgsBundler<DateTime> {
        @Override
        public void put(String s, DateTime dateTime, Bundle bundle) {
            // A null value writes no key, so get later returns null for it.
            if(dateTime == null) return;
            bundle.putLong(s, dateTime.getMillis());
        }

        @Override
        public DateTime get(String s, Bundle bundle) {
            if(bundle.containsKey(s))
                return new DateTime(bundle.getLong(s));
            return null;
        }
}
