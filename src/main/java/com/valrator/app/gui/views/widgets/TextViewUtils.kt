/*
 * Shows text in a TextView with every brace-wrapped run recolored and all braces removed; null
 * text leaves the view untouched.
 */
package com.valrator.app.gui.views.widgets

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import java.util.HashMap
import java.util.regex.Pattern
import org.apache.commons.lang3.StringUtils

object TextViewUtils {

    @JvmStatic
    @JvmOverloads
    fun applyTextColorSpannable(textView: TextView, text: String?, color: Int = ContextCompat.getColor(AppContext.get(), R.color.tpm_text_dark_secondary)) {
        text?.let {
            val pattern = Pattern.compile("(\\{.*?\\})")
            val matcher = pattern.matcher(it)
            val positions = HashMap<Int, Int>()
            var deltaOffset = 0

            while (matcher.find()) {
                val startOffset = matcher.start()
                val endOffset = matcher.end()
                // Maps each match's start to its end in the brace-free text. Every earlier match
                // has removed two braces, and this match's own two braces shorten it. For {x} and
                // {yy}, the matches at 0..3 and 8..12 become spans 0..1 and 6..8 in "x and yy".
                positions[startOffset - deltaOffset] = endOffset - 2 - deltaOffset
                deltaOffset += 2
            }

            val text = StringUtils.remove(StringUtils.remove(it, '{'), '}')
            val spannable = SpannableString(text)

            // A span outside the stripped text throws here; the error is swallowed and the text is
            // still shown.
            try {
                positions.forEach { (start, end) ->
                    spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } catch (e: Exception) {
                // ignore
            }

            textView.text = spannable
        }
    }
}
