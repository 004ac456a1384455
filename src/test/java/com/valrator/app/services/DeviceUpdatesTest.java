/*
 * Checks what the app sends about the device once a user is signed in: the push token, the
 * location fix and the time zone. Each test makes an account on the test server and signs the app
 * in or logs in. It then runs the push registration job through the JobWork shadow, which hands
 * the service the work enqueued for it. Results are read back from the server's user record and
 * from the Hawk key the app keeps for the token it sent.
 */
package com.valrator.app.services;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.valrator.app.fcm.MyFcmListenerService;
import com.valrator.app.fcm.PushNotificationDeviceRegistrationIntentService;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.businessmodel.managers.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.TimeZone;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the scheduler shadow that keeps enqueued work; without it JobWork.run would find
 * nothing to hand the registration service.
 */
@Config(shadows = JobWork.class)
public class DeviceUpdatesTest extends ServicesTestCase {

    private static final int PUSH_JOB_ID = PushNotificationDeviceRegistrationIntentService.JOB_ID;
    /**
     * Hawk key holding the token the app sent; the tests compare it with the device's token or
     * expect it to be gone.
     */
    private static final String SENT_TOKEN = "is_gcm_token_sent_to_server";

    /**
     * The device's location service as the app's location provider sees it: the provider is a process-wide singleton,
     * made with the context of the sandbox's first application.
     */
    private static ShadowLocationManager deviceLocation() throws Exception {
        // Location reads need both permissions granted. Location and the GPS provider are then
        // switched on and given a last known fix, so a request can succeed before any update
        // arrives.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf(deviceLocationService());
        location.setLocationEnabled(true);
        location.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        location.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix());
        return location;
    }

    private static Location fix() {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.8467);
        fix.setLongitude(4.3525);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static JsonObject sentLocation(String token) {
        // Reads back the location the server holds as the user's latest, under
        // user.latest_location.location.
        return call(token, "GET", "/users/me", null).getAsJsonObject().getAsJsonObject("user")
                .getAsJsonObject("latest_location").getAsJsonObject("location");
    }

    private static String deviceToken() throws Exception {
        return Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
    }

    @Test
    public void startWithStoredSessionRegistersPushTokenAndSendsLocation() throws Exception {
        String token = account("+32470130201", "Max", "Dale");
        signInApp(token);
        ShadowLocationManager location = deviceLocation();

        // The process starting again with the session it stored: a new event bus, then the application's start,
        // which in a test clears the Rx error handler first.
        clear(BusProvider.class, "sEventBus");
        app().onCreate();
        // Delivers a fix to the listeners registered during the start, on top of the last known
        // one set earlier.
        location.simulateLocation(fix());
        // Runs the push registration work enqueued since the start, which is what sends the token
        // to the server.
        JobWork.run(PushNotificationDeviceRegistrationIntentService.class, PUSH_JOB_ID);

        assertEquals(50.8467, sentLocation(token).get("lat").getAsDouble(), 1e-6);
        assertEquals(4.3525, sentLocation(token).get("lng").getAsDouble(), 1e-6);
        assertEquals(deviceToken(), Hawk.get(SENT_TOKEN));
    }

    @Test
    public void loginRegistersPushTokenAndSendsLocation() throws Exception {
        String token = account("+32470130211", "Ned", "Wolf");
        ShadowLocationManager location = deviceLocation();

        UserManager.getInstance().loginWithFirebase("Bearer idtoken-32470130211", "firebase", "uid-32470130211").subscribe();
        // Gives the login's asynchronous calls time to finish before the fix is delivered.
        idle(500);
        location.simulateLocation(fix());
        JobWork.run(PushNotificationDeviceRegistrationIntentService.class, PUSH_JOB_ID);

        assertEquals(50.8467, sentLocation(token).get("lat").getAsDouble(), 1e-6);
        assertEquals(deviceToken(), Hawk.get(SENT_TOKEN));
    }

    @Test
    public void newTokenIsRegisteredAndARefusedOneForgotten() throws Exception {
        String token = account("+32470130221", "Oli", "Reed");
        signInApp(token);

        newToken("fcm-renewed-1");
        assertEquals("fcm-renewed-1", Hawk.get(SENT_TOKEN));

        // Logging the session out on the server makes it refuse the next registration, after which
        // the app clears its record of the sent token.
        server().request(token, "POST", "/auth/logout", null);
        newToken("fcm-renewed-2");
        assertNull(Hawk.get(SENT_TOKEN));
    }

    private static void newToken(String token) throws Exception {
        // Delivers a new token as the messaging service would, then runs whatever registration
        // work that start enqueued.
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token);
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
        JobWork.run(PushNotificationDeviceRegistrationIntentService.class, PUSH_JOB_ID);
    }

    @Test
    public void timeZoneChangeIsSentToTheAccount() {
        String token = account("+32470130231", "Pia", "Lund");
        signInApp(token);
        // The default zone is process-wide, so the finally block restores it even when the
        // broadcast throws, and later tests keep their zone.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle(1000);
        } finally {
            TimeZone.setDefault(before);
        }

        JsonObject user = call(token, "GET", "/users/me", null).getAsJsonObject().getAsJsonObject("user");
        assertEquals("Asia/Tokyo", user.get("tz_name").getAsString());
        // The first name checks that the update left the account's other fields as they were.
        assertEquals("Pia", user.get("firstname").getAsString());
    }
}
