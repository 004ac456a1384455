package com.sellevex.toolkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Static helpers to read information about the device.
 */
public class DeviceInfoUtil {

    /**
     * Hardware features that can be checked with {@link #hasFeature(Context, Feature)}.
     */
    public enum Feature {
        CAMERA(PackageManager.FEATURE_CAMERA);

        private final String mFeatureName;

        Feature(String featureName) {
            mFeatureName = featureName;
        }
    }

    /**
     * @return The Android ID of the device ({@link Settings.Secure#ANDROID_ID})
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return true when the device has the given feature
     */
    public static boolean hasFeature(Context context, Feature feature) {
        return context.getPackageManager().hasSystemFeature(feature.mFeatureName);
    }
}
