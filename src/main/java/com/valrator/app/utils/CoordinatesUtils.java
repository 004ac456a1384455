/*
 * Converts an Android location fix into the model's latitude and longitude pair, returning null
 * for a null fix.
 */
package com.valrator.app.utils;

import android.support.annotation.Nullable;

import com.valrator.model.models.Location;

public class CoordinatesUtils {
    @Nullable
    public static Location.Coordinates convert(@Nullable android.location.Location location) {
        if(location == null) return null;
        return new Location.Coordinates(location.getLatitude(), location.getLongitude());
    }
}
