/*
 * Raw BaseResponse with no payload type, so getData returns a plain Object.
 */
package com.valrator.model.net.responses;

public class ResponseNoResult extends BaseResponse {

}
