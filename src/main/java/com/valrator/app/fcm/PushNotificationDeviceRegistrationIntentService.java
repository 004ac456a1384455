/*
 * Sends this device's Firebase messaging token to the app server on a background worker. Callers
 * enqueue work with or without a token, and onHandleWork fills in a missing one by waiting on
 * Firebase. sendRegistrationToServer then calls ServerApi and handles the reply asynchronously.
 * Each outcome writes the "is_gcm_token_sent_to_server" Hawk entry (the token or null) and posts
 * an EventFcmRegistration carrying true or false on the shared bus.
 */
package com.valrator.app.fcm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.orhanobut.hawk.Hawk;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.net.ServerApi;
import com.valrator.model.net.requests.RequestGcmRegistration;
import com.valrator.model.net.responses.ResponseNoResult;

import timber.log.Timber;

public class PushNotificationDeviceRegistrationIntentService extends JobIntentService {

    /**
     * Job id passed to JobIntentService.enqueueWork; every enqueue for this service goes through
     * the private overload and uses this same id.
     */
    public static final int JOB_ID = 1;
    private static final String EXTRA_FCM_TOKEN = "fcmToken";

    public PushNotificationDeviceRegistrationIntentService() {
    }

    /**
     * Both public variants funnel into this overload, which hands the intent to the
     * JobIntentService queue under this class and JOB_ID.
     */
    private static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, PushNotificationDeviceRegistrationIntentService.class, JOB_ID, intent);
    }

    /**
     * Enqueues an intent without a token extra, so onHandleWork has to fetch the token from
     * Firebase itself.
     */
    public static void enqueueWork(Context context) {
        enqueueWork(context, new Intent());
    }

    /**
     * Enqueues with a token already in hand, which lets onHandleWork skip the Firebase lookup.
     */
    public static void enqueueWork(Context context, String fcmToken) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FCM_TOKEN, fcmToken);
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Without a session the work ends here: nothing is sent, nothing is stored and no event is
        // posted.
        if (!SessionManager.getSharedInstance().hasSession()) {
            Timber.e("Token not sent. No session");
            return;
        }
        String token = intent.getStringExtra(EXTRA_FCM_TOKEN);
        // The token is null whenever the work came from enqueueWork(Context), which adds no extra.
        if (token == null) {
            try {
                Timber.w("FCM token is not available in intent extras");
                // Blocks this worker thread until Firebase returns the instance ID
                InstanceIdResult instanceIdResult = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId());
                token = instanceIdResult.getToken();
            } catch (Exception e) {
                Timber.e(e, "Failed to complete token refresh");
                // A failed lookup clears the stored token and posts a false event, so listeners
                // are not left waiting for a result.
                Hawk.put("is_gcm_token_sent_to_server", null);
                BusProvider.getBus().post(new EventFcmRegistration(false));
                return;
            }
        }
        // Send the FCM token to the app server.
        sendRegistrationToServer(token);
    }

    /**
     * Sends the token to the server, or saves it for later when there is no session.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        Timber.d("Sending FCM token to the server: %s", token);

        // The session is checked again because it can end while onHandleWork waits on Firebase; in
        // that case the token is kept in Hawk and a false event is posted.
        if (!SessionManager.getSharedInstance().hasSession()) {
            Timber.w("No active user session. FCM token will be saved for later");
            Hawk.put("is_gcm_token_sent_to_server", token);
            BusProvider.getBus().post(new EventFcmRegistration(false));
            return;
        }

        // The subscription is asynchronous, so the worker returns before the server answers; the
        // result is only recorded inside the callbacks below.
        ServerApi.getInstance()
                .registerGcm(new RequestGcmRegistration(token))
                .subscribe(new ObserverAdapter<ResponseNoResult>() {
                    @Override
                    public void onNext(@NonNull ResponseNoResult responseNoResult) {
                        super.onNext(responseNoResult);
                        // Success stores the sent token under the shared key and broadcasts true.
                        Hawk.put("is_gcm_token_sent_to_server", token);
                        BusProvider.getBus().post(new EventFcmRegistration(true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failure clears the key to null and broadcasts false.
                        Hawk.put("is_gcm_token_sent_to_server", null);
                        BusProvider.getBus().post(new EventFcmRegistration(false));
                    }
                });
    }
}
