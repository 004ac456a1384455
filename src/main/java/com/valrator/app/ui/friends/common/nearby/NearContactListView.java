/*
 * View contract for nearby contacts: a presenter hands over the fetched list, reports an error and
 * toggles loading, with list and error marked non-null.
 */
package com.valrator.app.ui.friends.common.nearby;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Contact;

import java.util.List;

public interface NearContactListView extends MvpView {

	void onContactNearFetch(@NonNull final List<Contact> contactList);

	void showContactNearError(@NonNull final Throwable throwable);

	void showContactNearLoading(boolean show);
}
