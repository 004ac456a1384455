package com.sellevex.toolkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Static helper to check runtime permissions.
 */
public class PermissionChecker {

    /**
     * @param context The context
     * @param permission The permission name, e.g. {@link android.Manifest.permission#ACCESS_FINE_LOCATION}
     * @return true when the permission is granted to the app
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
