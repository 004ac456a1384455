/*
 * Reply whose "data" array is read as a list of PhoneContact.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.PhoneContact;

import java.util.List;

public class ResponseImport extends BaseResponse<List<PhoneContact>> {

}
