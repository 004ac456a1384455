package com.valrator.app.utils.applifecycle;

import android.app.Activity;
import android.os.Bundle;

import timber.log.Timber;

/**
 * Tells the app going to the background apart from an activity being recreated for a
 * configuration change. Every BaseActivity owns one; the count of started activities is shared,
 * so moving from one screen to the next is neither a pause nor a resume.
 */
public class AbstractAppPauseActivityDelegate {

    private static int sStartedActivities;
    /**
     * Set while an activity is torn down for a configuration change, so the start of its new
     * instance is not taken for the app coming back.
     */
    private static boolean sRecreating;

    private String mActivityName;

    public void onCreate(Activity activity, Bundle inState) {
        mActivityName = activity.getClass().getSimpleName();
    }

    public void onRetainCustomNonConfigurationInstance() {
        sRecreating = true;
    }

    public void onStart() {
        if (sStartedActivities++ == 0) {
            if (sRecreating) {
                sRecreating = false;
            } else {
                Timber.d("App resumed with %s", mActivityName);
            }
        }
    }

    public void onStop(Activity activity) {
        sStartedActivities--;
        if (sStartedActivities == 0) {
            if (activity.isChangingConfigurations()) {
                sRecreating = true;
            } else {
                Timber.d("App paused from %s", mActivityName);
            }
        }
    }
}
