/*
 * Lets Kotlin callers write textView.applyTextColorSpannable(text), delegating to TextViewUtils
 * with the same default secondary text color.
 */
package com.valrator.app.gui.views.widgets

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R

fun TextView.applyTextColorSpannable(text: String?, color: Int = ContextCompat.getColor(AppContext.get(), R.color.tpm_text_dark_secondary)) {
    TextViewUtils.applyTextColorSpannable(this, text, color)
}
