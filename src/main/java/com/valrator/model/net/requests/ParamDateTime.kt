/*
 * Wraps a DateTime so that toString yields whole Unix seconds.
 */
package com.valrator.model.net.requests

import org.joda.time.DateTime

class ParamDateTime(private val dateTime: DateTime) {

    // Unix timestamp in seconds
    override fun toString(): String {
        // Integer division truncates, so 1500 ms gives "1".
        return (dateTime.millis / 1000).toString()
    }

}
