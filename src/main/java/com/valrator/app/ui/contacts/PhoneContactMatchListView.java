/*
 * View contract a presenter calls to deliver matched phone contacts, report a matching failure and
 * toggle a loading indicator.
 */
package com.valrator.app.ui.contacts;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.PhoneContact;

import java.util.List;

public interface PhoneContactMatchListView extends MvpView {

	void showMatchList(final List<PhoneContact> contactMatchList);

	void showMatchError(final Throwable throwable);

	void showMatchLoading(final boolean show);
}
