/*
 * Single-fragment screen with its own overlay layout; from API 21 the toolbar is moved below the
 * status bar and made transparent.
 */
package com.valrator.app.gui.activities;

import android.os.Build;
import android.os.Bundle;

import com.valrator.app.R;

public abstract class SingleFragmentOverlayActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21 && getMainToolBar() != null) {
            getMainToolBar().setPadding(getMainToolBar().getPaddingLeft(), getStatusBarHeight(), getMainToolBar().getPaddingRight(),
                    getMainToolBar().getPaddingBottom());
            getMainToolBar().setBackgroundColor(getResources().getColor(R.color.tpm_transparent));
        }

        setTitle(null);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when no such dimen exists, so the padding stays 0; a 24dp dimen
        // on a 3x density screen would give 72 pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tpm_activity_fragment_overlay;
    }
}
