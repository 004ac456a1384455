/*
 * Hosts CreateAccountFragment either for creating an account or for viewing one, chosen by the
 * optional isViewMode extra, which CreateAccountActivityIntentBuilder.inject fills in along with
 * providerId and phoneNumber.
 */
package com.valrator.app.ui.auth.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valrator.app.R;
import com.valrator.app.gui.activities.SingleFragmentActivity;

import org.apache.commons.lang3.BooleanUtils;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class CreateAccountActivity extends SingleFragmentActivity {

    @Extra
    String providerId;
    @Extra
    String phoneNumber;
    @Nullable
    @Extra
    Boolean isViewMode;

    @Override
    protected void injectDependencies() {
        CreateAccountActivityIntentBuilder.inject(getIntent(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null counts as false: with no isViewMode the screen shows the creation title and hides
        // the up arrow, so the action bar offers no way back out of creation.
        if (BooleanUtils.isTrue(isViewMode)) {
            setTitle(R.string.tpm_account);

        } else {
            setTitle(R.string.tpm_account_creation_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected CreateAccountFragment createFragment(Intent intent) {
        CreateAccountFragmentBuilder builder = new CreateAccountFragmentBuilder(phoneNumber, providerId);
        // Only a non-null flag is passed on; otherwise the fragment builder keeps its own default.
        if (isViewMode != null) {
            builder.isViewMode(isViewMode);
        }
        return builder.build();
    }
}
