/*
 * Searches places through ServerApi and unwraps each response to its result list; PlaceManager is
 * created only once, lazily, as the shared PlaceUcc.
 */
package com.valrator.businessmodel.managers.place

import com.valrator.model.models.Location
import com.valrator.model.models.Place
import com.valrator.model.net.ServerApi
import rx.Observable

class PlaceManager private constructor() : PlaceUcc {
    override fun searchPlaceList(query: String?, coordinates: Location.Coordinates?, southWest: String?, northEast: String?, limit: Int?):Observable<List<Place>> {
        // A null coordinates object sends null latitude and longitude.
        return ServerApi.getInstance()
                .searchPlaces(query,coordinates?.lat,coordinates?.lng,null,southWest, northEast, limit, 1, null).map{response -> response.result}
    }

     companion object {
         val sharedInstance : PlaceManager by lazy { PlaceManager() }
     }
}
