/*
 * Hosts the invite-contacts screen as a single fragment. Launch values arrive as intent extras,
 * and injectDependencies copies them into the annotated fields through the generated builder.
 * createFragment then splits the selected contacts by user id and forwards every value to the
 * fragment builder. A result with request code 0 replaces the phone contact selection and pushes
 * it into the fragment. Static helpers read and write a Plan and a share flag on any intent.
 */
package com.valrator.app.ui.friends.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.model.models.Contact;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.models.Plan;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class InviteContactListActivity extends SingleFragmentActivity {


	@Extra
	String mPlanId;

	@Extra
	Boolean mIsEditMode;

	@Extra
	RequestNewPlan.Builder mPlan;

	/**
	 * Static, so one value is shared by every instance of this activity, and the builder's inject
	 * method writes it directly rather than through its target.
	 */
	@Extra
	static ArrayList<PhoneContact> mPhoneContactSelectedList;

	@Extra
	ArrayList<Contact> mValraTorContactSelectedList;

	@Extra
	ArrayList<Contact> mNearbyContactSelectedList;

	@Extra
	Boolean mDisableSelectedContacts;

	private static final String EXTRA_SHOULD_INITIATE_SHARE = "shouldInitiateShare";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void injectDependencies() {
		InviteContactListActivityIntentBuilder.inject(getIntent(), this);
	}

	@Override
	protected InviteContactListFragment createFragment(Intent intent) {

		// Contacts without a user id are plain phone contacts and are moved to the phone list
		if (mValraTorContactSelectedList != null) {
			mPhoneContactSelectedList = null;
			ArrayList<PhoneContact> pContact = new ArrayList<>();
			ArrayList<Contact> tContact = new ArrayList<>();
			for (Contact contact : mValraTorContactSelectedList) {
				if (contact.getUserId() == null) {
					pContact.add(new PhoneContact(contact));
				} else {
					tContact.add(contact);
				}
			}
			// Any injected phone list is dropped and the split result replaces both lists; for
			// example, three contacts where one has a null user id leave one phone contact and two
			// contacts.
			mPhoneContactSelectedList = pContact;
			mValraTorContactSelectedList = tContact;
		} else {
			mPhoneContactSelectedList = null;
		}
		return new InviteContactListFragmentBuilder(
				mDisableSelectedContacts,
				mIsEditMode,
				mNearbyContactSelectedList,
				mPhoneContactSelectedList,
				mPlan,
				mPlanId,
				mValraTorContactSelectedList
		)
				.build();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request code 0 is handled; the returned intent is expected to
		// carry an ArrayList of PhoneContact under EXTRA_DATA, and the cast is unchecked.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			mPhoneContactSelectedList = (ArrayList<PhoneContact>) data.getSerializableExtra("EXTRA_DATA");
			((InviteContactListFragment) getSingleFragment()).setPhoneContact(mPhoneContactSelectedList);
		}
	}


	public static Plan getPlanExtra(final Intent intent) {
		return intent.getParcelableExtra(Intent.EXTRA_SUBJECT);
	}

	public static void putPlanExtra(final Intent intent, final Plan plan) {
		intent.putExtra(Intent.EXTRA_SUBJECT, plan);
	}

	/**
	 * Returns false when the extra is absent.
	 */
	public static boolean getShouldInitiateShare(final Intent intent) {
		return intent.getBooleanExtra(EXTRA_SHOULD_INITIATE_SHARE, false);
	}

	public static void putShouldInitiateShare(final Intent intent, final boolean value) {
		intent.putExtra(EXTRA_SHOULD_INITIATE_SHARE, value);
	}
}
