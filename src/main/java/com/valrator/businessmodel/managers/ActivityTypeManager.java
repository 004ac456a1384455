/*
 * Lazily created singleton that fetches activity types from the server API for an optional keyword
 * and optional location, unwrapping each response to its data list.
 */
package com.valrator.businessmodel.managers;

import android.support.annotation.Nullable;

import com.valrator.model.models.ActivityType;
import com.valrator.model.models.Location;
import com.valrator.model.net.ServerApi;
import com.valrator.model.net.responses.BaseResponse;

import java.util.List;

import rx.Observable;

public class ActivityTypeManager implements ActivityTypeUcc {

    private static ActivityTypeManager sSharedInstance;

    private ServerApi serverApi;

    private ActivityTypeManager() {

        // The API client is fetched once here and reused for every call.
        serverApi = ServerApi.getInstance();
    }

    public static ActivityTypeManager getInstance() {

        if (sSharedInstance == null) {
            sSharedInstance = new ActivityTypeManager();
        }
        return sSharedInstance;
    }

    @Override
    public Observable<List<ActivityType>> fetchActivityTypes(@Nullable String keyword, @Nullable Location.Coordinates coordinates) {

        // A missing location sends latitude and longitude as null together, without dereferencing
        // the coordinates.
        if(coordinates == null) {
            return serverApi.fetchActivityType(keyword, null, null).map(BaseResponse::getData);
        }

        return serverApi.fetchActivityType(keyword, coordinates.getLat(), coordinates.getLng()).map(BaseResponse::getData);
    }
}
