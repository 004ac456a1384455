package com.valrator.app.plans;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the tests: the addresses a test puts on its map, looked up by spot (the
 * nearest first, within about 200 m) or by a name that holds the street. Robolectric's own shadow
 * keeps results per instance and has no by-name lookup.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            if (Math.abs(address.getLatitude() - latitude) < 0.002 && Math.abs(address.getLongitude() - longitude) < 0.002) found.add(address);
        }
        found.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : ADDRESSES) {
            String street = address.getThoroughfare().toLowerCase(Locale.ROOT);
            if (locationName.toLowerCase(Locale.ROOT).contains(street) && found.size() < maxResults) found.add(address);
        }
        return found;
    }

    private static double distance(Address address, double latitude, double longitude) {
        return Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
    }
}
