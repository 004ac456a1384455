package com.valrator.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.orhanobut.hawk.Hawk;
import com.sellevex.toolkit.ui.AppContext;
import com.valrator.app.bus.EventNetworkError;
import com.valrator.app.fcm.PushNotificationServiceManager;
import com.valrator.app.managers.EnvironmentPrefManager;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.notifications.AppNotificationManager;
import com.valrator.app.utils.NotificationData;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.basemodule.utils.RxManager;
import com.valrator.model.net.NetServer;

import java.util.HashMap;
import java.util.Map;

import io.branch.referral.Branch;
import timber.log.Timber;

/**
 * Sets up the app's singletons before any screen, service or receiver runs.
 */
public class TpmApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * System property that points the app at another server than the stored environment's,
     * e.g. -Dtpm.server.url=http://127.0.0.1:8080/v1 for the replacement server of stubs/.
     */
    public static final String SERVER_URL_PROPERTY = "tpm.server.url";

    private static final Map<String, NotificationData> sNotificationDatas = new HashMap<>();
    private static String sActivityResumed;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        Hawk.init(this).build();
        Timber.plant(new Timber.DebugTree());
        RxManager.getInstance().init();

        // NetServer must be ready before the first ServerApi.getInstance(), which copies its BaseApi.
        EnvironmentPrefManager.init(Environment.PROD);
        String server = System.getProperty(SERVER_URL_PROPERTY, EnvironmentPrefManager.get().getUrl());
        NetServer.getInstance().init(this, server, false);
        NetServer.getInstance().setErrorListener(errorType -> BusProvider.getBus().post(new EventNetworkError(errorType)));

        Branch.getAutoInstance(this);
        new AppNotificationManager(this).createNotificationChannels();
        registerActivityLifecycleCallbacks(this);

        LocationManager.getSharedInstance().init();
        PushNotificationServiceManager.getInstance().init();
    }

    /**
     * Notifications shown, by notification id.
     */
    public static Map<String, NotificationData> getNotificationDatas() {
        return sNotificationDatas;
    }

    /**
     * Simple class name of the activity in the foreground, null when none is.
     */
    public static String getActivityResumed() {
        return sActivityResumed;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sActivityResumed = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        sActivityResumed = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
