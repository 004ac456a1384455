/*
 * Contract for looking up activity types, where both the search keyword and the coordinates may be
 * null.
 */
package com.valrator.businessmodel.managers;

import android.support.annotation.Nullable;

import com.valrator.model.models.ActivityType;
import com.valrator.model.models.Location;

import java.util.List;

import rx.Observable;

public interface ActivityTypeUcc {

    Observable<List<ActivityType>> fetchActivityTypes(@Nullable String keyword, @Nullable Location.Coordinates coordinates);
}
