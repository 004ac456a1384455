/*
 * Serves place searches with fabricated data: each call ignores every argument and yields a
 * randomly sized list of Place.stub() entries after a random whole-second delay, through the
 * single sharedInstance.
 */
package com.valrator.businessmodel.managers.managerstubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.businessmodel.managers.place.PlaceUcc
import com.valrator.model.models.Location
import com.valrator.model.models.Place
import rx.Observable
import java.util.concurrent.TimeUnit

class PlaceManagerStub private constructor() : PlaceUcc {

    override fun searchPlaceList(query: String?,
                                 coordinates: Location.Coordinates?,
                                 southWest: String?,
                                 northEast: String?,
                                 limit: Int?): Observable<List<Place>> =
            Observable.fromCallable {
                // The callable runs once per subscription, so each subscriber gets a fresh random
                // count, while the delay is drawn once per call.
                listOf(*Array(RandomUtil.randomInt(0, 6), { Place.stub() }))
            }.delay(RandomUtil.randomInt(0, 3).toLong(), TimeUnit.SECONDS)

    companion object {
        val sharedInstance = PlaceManagerStub()
    }
}
