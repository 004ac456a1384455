package com.valrator.app.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A helper to construct intents targeting {@link InviteNewUserActivity}. It
 * should be used to start this activity instead of normal
 * {@link android.content.Intent} objects.
 *
 * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
 */
public final class InviteNewUserActivityIntentBuilder {
    /**
     * Build an {@link android.content.Intent} to start an {@link InviteNewUserActivity} with
     * this builder's configuration.
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     */
    public Intent build(Context context) {
        // Carries no extras because the activity declares none.
        Intent intent = new Intent(context, InviteNewUserActivity.class);
        return intent;
    }

    /**
     *
     * Generated from {@link se.emilsjolander.intentbuilder.IntentBuilder}.
     */
    public static void inject(Intent intent, InviteNewUserActivity target) {
        // Nothing is copied, since the activity has no @Extra fields.
        Bundle extras = intent.getExtras();
    }
}
