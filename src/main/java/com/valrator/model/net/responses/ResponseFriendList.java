/*
 * Paged reply whose "data" items are read as Contact objects.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.Contact;

public class ResponseFriendList extends PagingResponse<Contact> {

}
