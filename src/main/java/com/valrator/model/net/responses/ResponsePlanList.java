/*
 * Binds Plan to PagingResponse's type parameter, giving Gson a concrete paged type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Plan;

public class ResponsePlanList extends PagingResponse<Plan> {
}
