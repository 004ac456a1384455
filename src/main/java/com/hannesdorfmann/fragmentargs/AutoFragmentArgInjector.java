/*
 * Walks from the target's runtime class up through each superclass until the chain ends in null.
 * At the first class in that chain that is exactly one of the twelve fragment classes listed, the
 * target is cast to that class and handed to the matching builder's static injectArguments, and
 * the walk stops. A fragment whose chain holds none of them passes through without any call. The
 * builders are used only through these static calls and share no state with this class.
 */
package com.hannesdorfmann.fragmentargs;

import com.valrator.app.gui.fragments.InvitePhoneContactListFragment;
import com.valrator.app.gui.fragments.InvitePhoneContactListFragmentBuilder;
import com.valrator.app.gui.fragments.MapDetailsFragment;
import com.valrator.app.gui.fragments.MapDetailsFragmentBuilder;
import com.valrator.app.gui.fragments.NowCreationFragment;
import com.valrator.app.gui.fragments.NowCreationFragmentBuilder;
import com.valrator.app.gui.fragments.PlanEditFragment;
import com.valrator.app.gui.fragments.PlanEditFragmentBuilder;
import com.valrator.app.ui.auth.profile.CreateAccountFragment;
import com.valrator.app.ui.auth.profile.CreateAccountFragmentBuilder;
import com.valrator.app.ui.friends.invites.InviteContactListFragment;
import com.valrator.app.ui.friends.invites.InviteContactListFragmentBuilder;
import com.valrator.app.ui.places.PlaceMapFragment;
import com.valrator.app.ui.places.PlaceMapFragmentBuilder;
import com.valrator.app.ui.plan.comment.list.CommentListFragment;
import com.valrator.app.ui.plan.comment.list.CommentListFragmentBuilder;
import com.valrator.app.ui.plan.details.PlanDetailsFragment;
import com.valrator.app.ui.plan.details.PlanDetailsFragmentBuilder;
import com.valrator.app.ui.plan.doodles.place.PlaceDoodleFragment;
import com.valrator.app.ui.plan.doodles.place.PlaceDoodleFragmentBuilder;
import com.valrator.app.ui.plan.doodles.time.TimeDoodleFragment;
import com.valrator.app.ui.plan.doodles.time.TimeDoodleFragmentBuilder;
import com.valrator.app.ui.plan.participants.PlanParticipantsFragment;
import com.valrator.app.ui.plan.participants.PlanParticipantsFragmentBuilder;

/**
 * The injector that FragmentArgs.inject loads by this name. It hands a fragment to the builder of
 * the nearest class in its hierarchy that has one; other fragments are left as they are.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

    /**
     * A null target throws a NullPointerException at target.getClass(), because nothing checks for
     * it first.
     */
    @Override
    public void inject(Object target) {
        // Example: for a class Foo that extends PlanEditFragment, the first pass compares Foo and
        // matches nothing. The second pass compares PlanEditFragment, and PlanEditFragmentBuilder
        // fills the Foo instance.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            // The == test matches one exact class, not an instanceof relation. A subclass is
            // reached only by the loop stepping up to its listed ancestor.
            if (type == CommentListFragment.class) {
                CommentListFragmentBuilder.injectArguments((CommentListFragment) target);
            } else if (type == CreateAccountFragment.class) {
                CreateAccountFragmentBuilder.injectArguments((CreateAccountFragment) target);
            } else if (type == InviteContactListFragment.class) {
                InviteContactListFragmentBuilder.injectArguments((InviteContactListFragment) target);
            } else if (type == InvitePhoneContactListFragment.class) {
                InvitePhoneContactListFragmentBuilder.injectArguments((InvitePhoneContactListFragment) target);
            } else if (type == MapDetailsFragment.class) {
                MapDetailsFragmentBuilder.injectArguments((MapDetailsFragment) target);
            } else if (type == NowCreationFragment.class) {
                NowCreationFragmentBuilder.injectArguments((NowCreationFragment) target);
            } else if (type == PlaceDoodleFragment.class) {
                PlaceDoodleFragmentBuilder.injectArguments((PlaceDoodleFragment) target);
            } else if (type == PlaceMapFragment.class) {
                PlaceMapFragmentBuilder.injectArguments((PlaceMapFragment) target);
            } else if (type == PlanDetailsFragment.class) {
                PlanDetailsFragmentBuilder.injectArguments((PlanDetailsFragment) target);
            } else if (type == PlanEditFragment.class) {
                PlanEditFragmentBuilder.injectArguments((PlanEditFragment) target);
            } else if (type == PlanParticipantsFragment.class) {
                PlanParticipantsFragmentBuilder.injectArguments((PlanParticipantsFragment) target);
            } else if (type == TimeDoodleFragment.class) {
                TimeDoodleFragmentBuilder.injectArguments((TimeDoodleFragment) target);
            } else {
                // Skipping the return below lets the loop go on to the superclass.
                continue;
            }
            // Returning after the first match means a listed fragment that extends another listed
            // fragment gets only its own builder, never its ancestor's.
            return;
        }
    }
}
