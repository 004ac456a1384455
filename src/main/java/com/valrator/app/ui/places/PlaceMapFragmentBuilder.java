/*
 * Carries the plan participants into a PlaceMapFragment through its arguments Bundle and reads
 * them back out. The constructor stores the list under one key, and build attaches that Bundle to
 * a new or given fragment. injectArguments, called on the fragment later, copies the list into the
 * fragment's planParticipants field. It fails when the fragment has no arguments or no list was
 * set.
 */
package com.valrator.app.ui.places;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.model.models.UserInvitee;

import java.util.ArrayList;

public final class PlaceMapFragmentBuilder {

    private final Bundle mArguments;

    public PlaceMapFragmentBuilder(@NonNull ArrayList<UserInvitee> planParticipants) {
        mArguments = new Bundle();
        mArguments.putParcelableArrayList("planParticipants", planParticipants);
    }

    @NonNull
    public static PlaceMapFragment newPlaceMapFragment(@NonNull ArrayList<UserInvitee> planParticipants) {
        return new PlaceMapFragmentBuilder(planParticipants).build();
    }

    /**
     * Throws IllegalStateException rather than leaving the field unset when the arguments were not
     * prepared by this builder.
     */
    public static final void injectArguments(@NonNull PlaceMapFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if(!args.containsKey("planParticipants")) {
            throw new IllegalStateException("required argument planParticipants is not set");
        }
        fragment.planParticipants = args.getParcelableArrayList("planParticipants");
    }

    /**
     * Each build hands over this builder's own Bundle, so fragments built from one builder share
     * the same arguments object.
     */
    @NonNull
    public PlaceMapFragment build() {
        PlaceMapFragment fragment = new PlaceMapFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Lets a subclass instance, or a fragment created elsewhere, receive the same arguments.
     */
    @NonNull
    public <F extends PlaceMapFragment> F build(@NonNull F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }
}
