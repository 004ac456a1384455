package com.valrator.model.net.responses;

import android.accounts.Account;

/**
 * Empty subclass that fixes Result so Gson can type each element of "data".
 */
public class ResponseAccountSearch extends PagingResponse<Account> {
}
