package com.valrator.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.orhanobut.hawk.Hawk;

/**
 * Opens the system settings screen of this app, where the user can grant a denied permission.
 */
public class IntentSettingsApp {

    private static final String PERMANENTLY_DENIED_KEY = "permission_permanently_denied_";

    public void intentSettingsApp(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Recorded when a request comes back permanently denied. The system gives no rationale before
     * the first request either, so only this tells a refused permission from one never asked.
     */
    public static void setPermanentlyDenied(String permission) {
        Hawk.put(PERMANENTLY_DENIED_KEY + permission, true);
    }

    public static boolean isPermanentlyDenied(String permission) {
        return Hawk.get(PERMANENTLY_DENIED_KEY + permission, false);
    }
}
