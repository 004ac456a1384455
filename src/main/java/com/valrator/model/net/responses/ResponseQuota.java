/*
 * Binds Quota to BaseResponse's type parameter, giving Gson a concrete response type.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Quota;

public class ResponseQuota extends BaseResponse<Quota> {

}
