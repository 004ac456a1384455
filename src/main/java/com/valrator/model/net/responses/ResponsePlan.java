/*
 * Binds Plan to BaseResponse's type parameter, giving Gson a concrete response type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Plan;

public class ResponsePlan extends BaseResponse<Plan> {
}
