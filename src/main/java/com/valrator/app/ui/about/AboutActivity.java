/*
 * Hosts the about screen as a single fragment: createFragment returns a new AboutFragment, and
 * injectDependencies passes the launching intent to AboutActivityIntentBuilder.inject.
 */
package com.valrator.app.ui.about;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valrator.app.gui.activities.SingleFragmentActivity;

import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class AboutActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment(Intent intent) {
        return new AboutFragment();
    }

    @Override
    protected void injectDependencies() {
        AboutActivityIntentBuilder.inject(getIntent(), this);
    }
}
