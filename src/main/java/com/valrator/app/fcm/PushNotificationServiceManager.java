/*
 * A lazily created singleton that starts push registration. init registers it on the bus and
 * triggers registration right away if a user is already connected. Each later EventUserLogin
 * triggers registration again. Registration enqueues
 * PushNotificationDeviceRegistrationIntentService only when Google Play services report SUCCESS;
 * otherwise it posts a false EventFcmRegistration.
 */
package com.valrator.app.fcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sellevex.toolkit.ui.AppContext;
import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Subscribe;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.basemodule.bus.events.EventUserLogin;
import com.valrator.businessmodel.managers.user.UserManager;

import timber.log.Timber;

public class PushNotificationServiceManager {

    private static PushNotificationServiceManager sSharedInstance;

    /**
     * Created on first call with no synchronization, so the first call is expected to come from a
     * single thread such as the main thread.
     */
    public static PushNotificationServiceManager getInstance() {
        if (null == sSharedInstance) {
            sSharedInstance = new PushNotificationServiceManager();
        }
        return sSharedInstance;
    }

    private PushNotificationServiceManager() {
    }

    public void init() {
        BusProvider.getBus().register(this);
        if (UserManager.getInstance()
                .isConnected()) {
            registerDeviceForPushNotifications();
        }
    }

    @Subscribe
    public void onEventUserConnected(EventUserLogin userEvent) {
        // The stored token is read only to be logged; registration below runs whatever its value
        // is.
        String gcmToken = Hawk.get("is_gcm_token_sent_to_server", (String) null);

        Timber.e("PrefKeys Token : %s", gcmToken);

        registerDeviceForPushNotifications();
    }

    public void registerDeviceForPushNotifications() {
        Context context = AppContext.get();
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // Any result code other than SUCCESS, such as missing or outdated Play services, skips the
        // service entirely.
        if (resultCode == ConnectionResult.SUCCESS) {
            PushNotificationDeviceRegistrationIntentService.enqueueWork(context);
        } else {
            // Notify listeners that push notification registration failed.
            BusProvider.getBus().post(new EventFcmRegistration(false));
        }
    }

}
