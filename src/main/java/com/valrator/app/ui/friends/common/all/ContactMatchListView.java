/*
 * View contract a presenter calls to deliver matched Contact models, report a failure and show or
 * hide loading.
 */
package com.valrator.app.ui.friends.common.all;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Contact;

import java.util.List;

public interface ContactMatchListView extends MvpView {

	void showMatchList(final List<Contact> contactMatchList);

	void showMatchError(final Throwable throwable);

	void showMatchLoading(final boolean show);
}
