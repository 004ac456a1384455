/*
 * Contract for searching places by an optional keyword, coordinates, city, country and radius,
 * each of which may be null, returning matches as a list per emission.
 */
package com.valrator.businessmodel.managers.place;

import android.support.annotation.Nullable;

import com.valrator.model.models.Location;
import com.valrator.model.models.Place;

import java.util.List;

import rx.Observable;

public interface PlaceUcc {
    Observable<List<Place>> searchPlaceList(@Nullable String keyword,
                                            @Nullable Location.Coordinates coordinates,
                                            @Nullable String city,
                                            @Nullable String country,
                                            @Nullable Integer radius);
}
