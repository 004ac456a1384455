/*
 * Unchecked exception carrying an optional PendingIntent, null unless supplied.
 */
package com.valrator.businessmodel.exceptions

import android.app.PendingIntent

class NoLocationException(val resolution: PendingIntent? = null) : RuntimeException()
