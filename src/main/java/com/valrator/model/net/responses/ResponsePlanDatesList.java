/*
 * Binds PlanDate to PagingResponse's type parameter, giving Gson a concrete paged type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.PlanDate;

public class ResponsePlanDatesList extends PagingResponse<PlanDate> {
}
