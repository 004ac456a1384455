package com.valrator.app.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.PhoneContact;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

/**
 * A helper to construct intents targeting {@link InvitePhoneContactListActivity}.
 * It should be used to start this activity instead of normal
 * {@link android.content.Intent} objects.
 *
 * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
 *
 */
public final class InvitePhoneContactListActivityIntentBuilder {
    /**
     * Any of these may be null. build then writes a null extra, and inject reads it back as null.
     */
    private final String mPlanId;
    private final Boolean mIsEditMode;
    private final RequestNewPlan.Builder mPlan;
    private final ArrayList<PhoneContact> mPhoneContactSelectedList;

    /**
     * Creates a builder holding the extras for an {@link InvitePhoneContactListActivity}.
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     *
     */
    public InvitePhoneContactListActivityIntentBuilder(String mPlanId,  Boolean mIsEditMode,  RequestNewPlan.Builder mPlan,  ArrayList<PhoneContact> mPhoneContactSelectedList){
        this.mPlanId = mPlanId;
        this.mIsEditMode = mIsEditMode;
        this.mPlan = mPlan;
        this.mPhoneContactSelectedList = mPhoneContactSelectedList;
    }

    public Intent build(Context context) {
        Intent intent = new Intent(context, InvitePhoneContactListActivity.class);
        // Extra keys are the field names. build, inject and the getters must use the same strings,
        // so renaming a field means changing all of them.
        intent.putExtra("mPlanId", mPlanId);
        // A Boolean matches the Serializable overload, so the value arrives as a Boolean and not
        // as a primitive extra.
        intent.putExtra("mIsEditMode", mIsEditMode);
        // RequestNewPlan.Builder must be Parcelable or Serializable for this overload to compile.
        intent.putExtra("mPlan", mPlan);
        // ArrayList goes through the Serializable overload, so every PhoneContact must be
        // serializable when the intent is parcelled.
        intent.putExtra("mPhoneContactSelectedList", mPhoneContactSelectedList);
        return intent;
    }

    /**
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     *
     */
    public static void inject( Intent intent, InvitePhoneContactListActivity target) {
        // Expects an intent built by build(). getExtras() returns null for an intent without
        // extras, and containsKey would then throw.
        Bundle extras = intent.getExtras();
        if (extras.containsKey("mPlanId")) {
            target.mPlanId = (String) extras.get("mPlanId");
        } else {
            // A missing key overwrites any earlier value with null.
            target.mPlanId = null;
        }
        if (extras.containsKey("mIsEditMode")) {
            // A value of another type under this key throws ClassCastException.
            target.mIsEditMode = (Boolean) extras.get("mIsEditMode");
        } else {
            target.mIsEditMode = null;
        }
        if (extras.containsKey("mPlan")) {
            target.mPlan = (RequestNewPlan.Builder) extras.get("mPlan");
        } else {
            target.mPlan = null;
        }
        if (extras.containsKey("mPhoneContactSelectedList")) {
            // Unchecked cast: the element type of the list is not verified here.
            target.mPhoneContactSelectedList = (ArrayList<PhoneContact>) extras.get("mPhoneContactSelectedList");
        } else {
            target.mPhoneContactSelectedList = null;
        }
    }

    /**
     * Get the value of the "mPlanId" extra that was added to the intent using
     * the {@link InvitePhoneContactListActivityIntentBuilder#build(android.content.Context)} method of
     * {@link InvitePhoneContactListActivityIntentBuilder}.
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     *
     */
    public static String getMPlanId( Intent intent) {
        // Same precondition as inject: the intent must carry extras.
        Bundle extras = intent.getExtras();
        if (extras.containsKey("mPlanId")) {
            return (String) extras.get("mPlanId");
        } else {
            return null;
        }
    }

    /**
     * Get the value of the "mIsEditMode" extra that was added to the intent using
     * the {@link InvitePhoneContactListActivityIntentBuilder#build(android.content.Context)} method of
     * {@link InvitePhoneContactListActivityIntentBuilder}.
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     *
     */
    public static Boolean getMIsEditMode( Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras.containsKey("mIsEditMode")) {
            return (Boolean) extras.get("mIsEditMode");
        } else {
            return null;
        }
    }

    /**
     * Get the value of the "mPlan" extra that was added to the intent using
     * the {@link InvitePhoneContactListActivityIntentBuilder#build(android.content.Context)} method of
     * {@link InvitePhoneContactListActivityIntentBuilder}.
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     *
     */
    public static RequestNewPlan.Builder getMPlan( Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras.containsKey("mPlan")) {
            return (RequestNewPlan.Builder) extras.get("mPlan");
        } else {
            return null;
        }
    }

    /**
     * Get the value of the "mPhoneContactSelectedList" extra that was added to the intent using
     * the {@link InvitePhoneContactListActivityIntentBuilder#build(Context)} method of
     * {@link InvitePhoneContactListActivityIntentBuilder}.
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     *
     */
    public static ArrayList<PhoneContact> getMPhoneContactSelectedList( Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras.containsKey("mPhoneContactSelectedList")) {
            return (ArrayList<PhoneContact>) extras.get("mPhoneContactSelectedList");
        } else {
            return null;
        }
    }
}
