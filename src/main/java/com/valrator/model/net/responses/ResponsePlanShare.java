/*
 * Binds PlanShare to BaseResponse's type parameter, giving Gson a concrete response type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.PlanShare;

public class ResponsePlanShare extends BaseResponse<PlanShare> {
}
