/*
 * Binds Place to BaseResponse's type parameter, giving Gson a concrete response type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Place;

public class ResponsePlace extends BaseResponse<Place> {
}
