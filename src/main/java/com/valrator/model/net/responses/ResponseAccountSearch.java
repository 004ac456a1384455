/*
 * Paged reply whose "data" items are read as UserAccount objects.
 */
package com.valrator.model.net.responses;

import com.valrator.model.models.UserAccount;

public class ResponseAccountSearch extends PagingResponse<UserAccount> {
}
