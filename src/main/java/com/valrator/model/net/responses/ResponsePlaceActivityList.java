/*
 * Binds Place to PagingResponse's type parameter, giving Gson a concrete paged type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Place;

public class ResponsePlaceActivityList extends PagingResponse<Place> {
}
