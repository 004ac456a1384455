/*
 * Tests what the timeline takes from the device: the location used to show a plan card's distance,
 * and notifications. Opening home clears the notifications, and a blocked plans channel brings up
 * a notice that leads to the app's settings. Location is fed through Robolectric's
 * ShadowLocationManager on the context the app's location manager was made with. Notifications go
 * through the current application's shadowed NotificationManager.
 */
package com.valrator.app.timeline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.valrator.app.R;
import com.valrator.app.notifications.AppNotificationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;


import stubs.start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the timeline takes from the device: its location, and its notifications. */
public class TimelineDeviceTest extends TimelineTestCase {

    /**
     * The system location service that the app's location manager asks. The process makes that manager once,
     * with the application of its time; Robolectric makes a new application for each test.
     */
    private static LocationManager deviceLocation() throws Exception {
        Context appContext = locationContext();
        shadowOf((Application) appContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The same service that the app's location manager queries, so the shadow settings made on
        // it below reach the app.
        return (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A GPS fix at the given point. setTime stamps it with the current time, since a new
     * Location's time is 0.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** With the location permission, a card tells how far the plan's place is from the device. */
    @Test
    public void cardShowsDistanceToPlace() throws Exception {
        String ann = account("+32470400001", "Ann", "Far");
        // The place is created with coordinates, and its id is read from data.place_id for the
        // plan below.
        String placeId = json(server().request(ann, "POST", "/places",
                "{\"name\":\"Atomium\",\"location\":{\"lat\":50.8949,\"lng\":4.3415}}")).getAsJsonObject("data").get("place_id").getAsString();
        plan(ann, "{\"what\":\"Visit\",\"place_id\":\"" + placeId + "\"}");
        // Permissions are granted on the current application as well, because deviceLocation
        // grants them on the location manager's context, which may be an older application.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf(deviceLocation());
        Location grandPlace = at(50.8467, 4.3525);
        // Set before home starts so that a last known fix exists at launch; simulateLocation after
        // launch delivers the same point again to the listeners registered by then.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, grandPlace);

        Activity home = home(ann);
        device.simulateLocation(grandPlace);
        idle(500);

        // The two points are about 5.4 km apart, and the card shows this in whole kilometres after
        // the place name.
        assertEquals("Atomium (5 km)", text(card(home, "Visit"), R.id.tpm_layout_plan_editor_place_text_view));
    }

    /** Opening the timeline clears the app's notifications. */
    @Test
    public void openingClearsNotifications() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.application.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(RuntimeEnvironment.application, AppNotificationManager.PLANS_CHANNEL_ID)
                .setContentTitle("Bob commented").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        Activity home = home(account("+32470400011", "Ann", "Clear"));

        // The shadow holds no notifications once home has started, so opening home removed the one
        // posted above.
        assertEquals(0, shadowOf(notifications).size());
        // With the plans channel at its normal importance, the notifications-off notice does not
        // show.
        assertFalse(AppStart.visibleTexts(home).contains(home.getString(R.string.tpm_error_notifications_off)));
    }

    /** With the plans' notifications blocked, a notice says so and leads to the app's settings. */
    @Test
    public void blockedNotificationsShowNotice() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.application.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel plans = notifications.getNotificationChannel(AppNotificationManager.PLANS_CHANNEL_ID);
        // Re-registering the plans channel with IMPORTANCE_NONE is how a channel blocked by the
        // user in settings looks to the app.
        plans.setImportance(NotificationManager.IMPORTANCE_NONE);
        notifications.createNotificationChannel(plans);

        Activity home = home(account("+32470400021", "Ann", "Quiet"));

        assertTrue(AppStart.visibleTexts(home).contains(home.getString(R.string.tpm_error_notifications_off)));
        // The snackbar's action button, found by the design support library's id.
        home.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent opens the app's detail settings for this package through a package: URI.
        assertEquals("package:com.valrator.app", settings.getDataString());
    }
}
