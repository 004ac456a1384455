/*
 * Packs the seven arguments that InviteContactListFragment needs into a Bundle, and later unpacks
 * them into the fragment's fields. A caller either uses the static newInviteContactListFragment or
 * constructs the builder and calls one of the build methods, and both attach the Bundle through
 * setArguments. The fragment then calls injectArguments to copy each value back into its fields.
 * The put and get sides rely on the same string keys, so renaming a key in one place but not the
 * other makes injectArguments throw.
 */
package com.valrator.app.ui.friends.invites;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.Contact;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

public final class InviteContactListFragmentBuilder {

    /**
     * Holds every argument under its string key; each build call attaches this same Bundle
     * instance rather than a fresh one.
     */
    private final Bundle mArguments = new Bundle();

    public InviteContactListFragmentBuilder(@NonNull Boolean disableSelectedContacts,
                                            @NonNull Boolean isEditMode,
                                            @NonNull ArrayList<Contact> nearbyContactSelectedList,
                                            @NonNull ArrayList<PhoneContact> phoneContactSelectedList,
                                            @NonNull RequestNewPlan.Builder plan,
                                            @NonNull String planId,
                                            @NonNull ArrayList<Contact> valraTorContactSelectedList) {

        // putBoolean unboxes the Boolean parameters, so passing null fails here with a
        // NullPointerException despite the annotation.
        mArguments.putBoolean("disableSelectedContacts", disableSelectedContacts);
        mArguments.putBoolean("isEditMode", isEditMode);
        mArguments.putParcelableArrayList("nearbyContactSelectedList", nearbyContactSelectedList);
        mArguments.putParcelableArrayList("phoneContactSelectedList", phoneContactSelectedList);
        // The builder object itself is stored as a Parcelable, which lets injectArguments cast it
        // back to RequestNewPlan.Builder.
        mArguments.putParcelable("plan", plan);
        mArguments.putString("planId", planId);
        mArguments.putParcelableArrayList("valraTorContactSelectedList", valraTorContactSelectedList);
    }

    @NonNull
    public static InviteContactListFragment newInviteContactListFragment(@NonNull Boolean disableSelectedContacts,
                                                                         @NonNull Boolean isEditMode,
                                                                         @NonNull ArrayList<Contact> nearbyContactSelectedList,
                                                                         @NonNull ArrayList<PhoneContact> phoneContactSelectedList,
                                                                         @NonNull RequestNewPlan.Builder plan,
                                                                         @NonNull String planId,
                                                                         @NonNull ArrayList<Contact> valraTorContactSelectedList) {
        // Shorthand for the constructor followed by build(), giving a plain
        // InviteContactListFragment with all seven arguments set.
        return new InviteContactListFragmentBuilder(disableSelectedContacts, isEditMode, nearbyContactSelectedList, phoneContactSelectedList, plan, planId, valraTorContactSelectedList)
                .build();
    }

    @NonNull
    public InviteContactListFragment build() {
        InviteContactListFragment inviteContactListFragment = new InviteContactListFragment();
        inviteContactListFragment.setArguments(mArguments);
        return inviteContactListFragment;
    }

    @NonNull
    public <F extends InviteContactListFragment> F build(@NonNull F inviteContactListFragment) {
        inviteContactListFragment.setArguments(mArguments);
        return inviteContactListFragment;
    }

    /**
     * Copies each argument from the fragment's Bundle into its fields, checking presence first and
     * throwing IllegalStateException when the Bundle or a key is missing. The checks run key by
     * key, so if planId is missing, the three lists and isEditMode have already been assigned when
     * the exception is thrown.
     */
    public static final void injectArguments(@NonNull InviteContactListFragment target) {
        Bundle args = target.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if (!args.containsKey("valraTorContactSelectedList")) {
            throw new IllegalStateException("required argument valraTorContactSelectedList is not set");
        }
        target.valraTorContactSelectedList = args.getParcelableArrayList("valraTorContactSelectedList");
        if (!args.containsKey("phoneContactSelectedList")) {
            throw new IllegalStateException("required argument phoneContactSelectedList is not set");
        }
        target.phoneContactSelectedList = args.getParcelableArrayList("phoneContactSelectedList");
        if (!args.containsKey("isEditMode")) {
            throw new IllegalStateException("required argument isEditMode is not set");
        }
        // The containsKey check has to pass first because getBoolean returns false for an absent
        // key, which would look like a real value.
        target.isEditMode = args.getBoolean("isEditMode");
        if (!args.containsKey("nearbyContactSelectedList")) {
            throw new IllegalStateException("required argument nearbyContactSelectedList is not set");
        }
        target.nearbyContactSelectedList = args.getParcelableArrayList("nearbyContactSelectedList");
        if (!args.containsKey("planId")) {
            throw new IllegalStateException("required argument planId is not set");
        }
        target.planId = args.getString("planId");
        if (!args.containsKey("disableSelectedContacts")) {
            throw new IllegalStateException("required argument disableSelectedContacts is not set");
        }
        target.disableSelectedContacts = args.getBoolean("disableSelectedContacts");
        if (!args.containsKey("plan")) {
            throw new IllegalStateException("required argument plan is not set");
        }
        target.plan = (com.valrator.model.net.requests.RequestNewPlan.Builder) args.getParcelable("plan");
    }
}
