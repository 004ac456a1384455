/*
 * Date click and selection callbacks that the adapter hands to every date row.
 */
package com.valrator.app.ui.plan.doodles.time.adapter

import org.joda.time.DateTime

interface DateSelectedListener {
    fun onDateClicked(date: DateTime)
    fun onDateSelected(date: DateTime)
}
