/*
 * Carries launch values for InviteContactListActivity as intent extras, each stored under a key
 * equal to its field name. build writes all seven values into an explicit intent, inject copies
 * them back onto an activity, and the static getters read single values. Writer and readers must
 * use the same key strings, since nothing else ties them together. A missing key yields null in
 * both inject and the getters.
 */
package com.valrator.app.ui.friends.invites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Contact;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

public final class InviteContactListActivityIntentBuilder {

	private final String mPlanId;
	private final Boolean mIsEditMode;
	private final RequestNewPlan.Builder mPlan;
	private final ArrayList<PhoneContact> mPhoneContactSelectedList;
	private final ArrayList<Contact> mValraTorContactSelectedList;
	private final ArrayList<Contact> mNearbyContactSelectedList;
	private final Boolean mDisableSelectedContacts;

	/**
	 * Values are stored as given, nulls included, and no list is copied.
	 */
	public InviteContactListActivityIntentBuilder(String planId, Boolean isEditMode, RequestNewPlan.Builder plan, ArrayList<PhoneContact> phoneContactSelectedList, ArrayList<Contact> valraTorContactSelectedList, ArrayList<Contact> nearbyContactSelectedList, Boolean disableSelectedContacts) {
		mPlanId = planId;
		mIsEditMode = isEditMode;
		mPlan = plan;
		mPhoneContactSelectedList = phoneContactSelectedList;
		mValraTorContactSelectedList = valraTorContactSelectedList;
		mNearbyContactSelectedList = nearbyContactSelectedList;
		mDisableSelectedContacts = disableSelectedContacts;
	}

	/**
	 * Every value is put even when null, so the key still exists and inject later assigns null
	 * from it. The lists are ArrayLists, which are Serializable, so they go through the
	 * Serializable overload of putExtra.
	 */
	public Intent build(Context context) {
		Intent intent = new Intent(context, InviteContactListActivity.class);
		intent.putExtra("mPlanId", mPlanId);
		intent.putExtra("mIsEditMode", mIsEditMode);
		intent.putExtra("mPlan", mPlan);
		intent.putExtra("mPhoneContactSelectedList", mPhoneContactSelectedList);
		intent.putExtra("mValraTorContactSelectedList", mValraTorContactSelectedList);
		intent.putExtra("mNearbyContactSelectedList", mNearbyContactSelectedList);
		intent.putExtra("mDisableSelectedContacts", mDisableSelectedContacts);
		return intent;
	}

	/**
	 * Every field is assigned, so earlier values on a reused target are overwritten, with null
	 * where a key is missing. The casts are unchecked and throw ClassCastException if a key holds
	 * another type.
	 */
	public static void inject(Intent intent, InviteContactListActivity target) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mPlanId")) {
			target.mPlanId = (String) extras.get("mPlanId");
		} else {
			target.mPlanId = null;
		}
		if (extras.containsKey("mIsEditMode")) {
			target.mIsEditMode = (Boolean) extras.get("mIsEditMode");
		} else {
			target.mIsEditMode = null;
		}
		if (extras.containsKey("mPlan")) {
			target.mPlan = (RequestNewPlan.Builder) extras.get("mPlan");
		} else {
			target.mPlan = null;
		}
		// The phone list goes into the activity's static field, not the target, so the change
		// reaches every instance.
		if (extras.containsKey("mPhoneContactSelectedList")) {
			InviteContactListActivity.mPhoneContactSelectedList = (ArrayList<PhoneContact>) extras.get("mPhoneContactSelectedList");
		} else {
			InviteContactListActivity.mPhoneContactSelectedList = null;
		}
		if (extras.containsKey("mValraTorContactSelectedList")) {
			target.mValraTorContactSelectedList = (ArrayList<Contact>) extras.get("mValraTorContactSelectedList");
		} else {
			target.mValraTorContactSelectedList = null;
		}
		if (extras.containsKey("mNearbyContactSelectedList")) {
			target.mNearbyContactSelectedList = (ArrayList<Contact>) extras.get("mNearbyContactSelectedList");
		} else {
			target.mNearbyContactSelectedList = null;
		}
		if (extras.containsKey("mDisableSelectedContacts")) {
			target.mDisableSelectedContacts = (Boolean) extras.get("mDisableSelectedContacts");
		} else {
			target.mDisableSelectedContacts = null;
		}
	}

	/**
	 * Each getter mirrors one branch of inject for callers that need a single value without a
	 * target activity.
	 */
	public static String getMPlanId(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mPlanId")) {
			return (String) extras.get("mPlanId");
		}
		return null;
	}

	public static Boolean getMIsEditMode(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mIsEditMode")) {
			return (Boolean) extras.get("mIsEditMode");
		}
		return null;
	}

	public static RequestNewPlan.Builder getMPlan(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mPlan")) {
			return (RequestNewPlan.Builder) extras.get("mPlan");
		}
		return null;
	}

	public static ArrayList<PhoneContact> getMPhoneContactSelectedList(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mPhoneContactSelectedList")) {
			return (ArrayList<PhoneContact>) extras.get("mPhoneContactSelectedList");
		}
		return null;
	}

	public static ArrayList<Contact> getMValraTorContactSelectedList(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mValraTorContactSelectedList")) {
			return (ArrayList<Contact>) extras.get("mValraTorContactSelectedList");
		}
		return null;
	}

	public static ArrayList<Contact> getMNearbyContactSelectedList(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mNearbyContactSelectedList")) {
			return (ArrayList<Contact>) extras.get("mNearbyContactSelectedList");
		}
		return null;
	}

	public static Boolean getMDisableSelectedContacts(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("mDisableSelectedContacts")) {
			return (Boolean) extras.get("mDisableSelectedContacts");
		}
		return null;
	}
}
