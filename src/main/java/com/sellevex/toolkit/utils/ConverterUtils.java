package com.sellevex.toolkit.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Static helpers to convert units.
 */
public class ConverterUtils {

    /**
     * Converts density independent pixels to pixels with the display metrics of the context.
     *
     * @param context The context
     * @param dp The value in dp
     * @return The value in pixels, rounded to the nearest int
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
