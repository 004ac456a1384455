/*
 * Single-fragment screen that hosts InviteNewUserFragment and takes no extras. createIntent and
 * InviteNewUserActivityIntentBuilder.build both produce a plain intent for it.
 */
package com.valrator.app.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valrator.app.gui.fragments.InviteNewUserFragment;

import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class InviteNewUserActivity extends SingleFragmentActivity {

    public static Intent createIntent(Activity context) {
        return new Intent(context, InviteNewUserActivity.class);
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // The intent is ignored; the fragment is created with no arguments.
        return new InviteNewUserFragment();
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    protected boolean isPushNavigation() {
        return false;
    }
}
