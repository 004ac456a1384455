/*
 * Binds PlanPlace to PagingResponse's type parameter, giving Gson a concrete paged type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.PlanPlace;

public class ResponsePlanPlaceList extends PagingResponse<PlanPlace> {
}
