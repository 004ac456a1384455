// Stand-in for pl.charmas ReactiveLocationProvider (not served here; it wraps Play services
// location): the same calls as rx 1 Observables over the platform's android.location.LocationManager
// and Geocoder. Location needs the app's location permission: without it the Observables fail with
// the SecurityException the platform throws.
package pl.charmas.android.reactivelocation;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Emitter;
import rx.Observable;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The platform throws SecurityException without it; Robolectric's location shadow doesn't check. */
    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The enabled providers that produce fixes of their own. */
    private List<String> activeProviders() {
        List<String> providers = new ArrayList<>(locationManager().getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    /**
     * Succeeds when the request asks for nothing or a location provider is on; otherwise the status
     * carries the system's location settings screen as its resolution.
     */
    public Observable<LocationSettingsResult> checkLocationSettings(final LocationSettingsRequest request) {
        return Observable.fromCallable(() -> {
            if (request == null || request.getLocationRequests().isEmpty() || !activeProviders().isEmpty()) {
                return new LocationSettingsResult(new Status(Status.SUCCESS, null, null));
            }
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return new LocationSettingsResult(new Status(Status.RESOLUTION_REQUIRED, "Location is turned off", settings));
        });
    }

    /**
     * Fixes from every enabled provider, delivered on the main thread, until the request's number of
     * updates is reached (then it completes) or the subscription ends.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(emitter -> {
            final LocationManager manager = locationManager();
            List<String> providers = activeProviders();
            if (!hasPermission()) {
                emitter.onError(new SecurityException("No location permission"));
                return;
            }
            if (providers.isEmpty()) {
                emitter.onError(new IllegalStateException("No location provider is enabled"));
                return;
            }
            final LocationListener listener = new LocationListener() {
                private int count;

                @Override public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                    if (++count >= request.getNumUpdates()) {
                        manager.removeUpdates(this);
                        emitter.onCompleted();
                    }
                }

                @Override public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override public void onProviderEnabled(String provider) {
                }

                @Override public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellation(() -> manager.removeUpdates(listener));
            try {
                for (String provider : providers) {
                    manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The newest fix any enabled provider holds; completes without a value when there is none. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            if (!hasPermission()) return Observable.<Location>error(new SecurityException("No location permission"));
            LocationManager manager = locationManager();
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
            return best == null ? Observable.<Location>empty() : Observable.just(best);
        });
    }

    public Observable<List<Address>> getReverseGeocodeObservable(final double latitude, final double longitude, final int maxResults) {
        return Observable.fromCallable(() -> orEmpty(
                new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, maxResults)));
    }

    public Observable<List<Address>> getGeocodeObservable(final String locationName, final int maxResults) {
        return Observable.fromCallable(() -> orEmpty(
                new Geocoder(context, Locale.getDefault()).getFromLocationName(locationName, maxResults)));
    }

    private static List<Address> orEmpty(List<Address> addresses) {
        return addresses == null ? Collections.<Address>emptyList() : addresses;
    }
}
