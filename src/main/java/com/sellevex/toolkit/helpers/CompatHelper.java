package com.sellevex.toolkit.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Static helpers for the APIs that changed between Android versions.
 */
public class CompatHelper {

    /**
     * @return The drawable of the given resource id, styled with the theme of the context
     */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Removes a global layout listener from the view tree observer of the view.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
