/*
 * Loads the activity-type list for an LCE view. It shows loading, reads the last known device
 * location and converts it with CoordinatesUtils. It then asks the activity-type use case for
 * types matching the optional query near that point, handing the stream and the pullToRefresh flag
 * to the base presenter's subscribe.
 */
package com.valrator.app.gui.presenters

import com.valrator.app.gui.views.mvpviews.ActivityTypeListMvpView
import com.valrator.app.managers.LocationManager
import com.valrator.app.utils.CoordinatesUtils
import com.valrator.businessmodel.managers.ActivityTypeManager
import com.valrator.businessmodel.managers.ActivityTypeUcc
import com.valrator.model.models.ActivityType

class ActivityTypeListPresenter(private val locationManager: LocationManager = LocationManager.sharedInstance,
                                private val activityTypeManager: ActivityTypeUcc = ActivityTypeManager.getInstance() as ActivityTypeUcc) : MvpLceRxPresenter<ActivityTypeListMvpView, List<ActivityType>>() {

    fun fetchActivityType(query: String?, pullToRefresh: Boolean) {
        view.showLoading(pullToRefresh)

        subscribe(locationManager.lastKnownLocation
                .onErrorReturn { null }
                .flatMap { activityTypeManager.fetchActivityTypes(query, CoordinatesUtils.convert(it)) },
                pullToRefresh)
    }
}
