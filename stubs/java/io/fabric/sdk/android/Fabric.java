// Stand-in for Fabric (crash reporting, not served here): nothing here sets it up, so it stays
// uninitialised and BaseActivity skips it.
package io.fabric.sdk.android;

import android.app.Activity;
import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized Fabric with(Context context) {
        if (instance == null) instance = new Fabric();
        return instance;
    }

    /** Crash reports are not collected, so the activity is not needed. */
    public Fabric setCurrentActivity(Activity activity) {
        return this;
    }
}
