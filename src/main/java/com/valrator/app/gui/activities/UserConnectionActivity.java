/*
 * Shows the user connection fragment in the overlay layout under a fixed app theme; it reads no
 * extras, so createIntent only names the class.
 */
package com.valrator.app.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valrator.app.R;
import com.valrator.app.gui.fragments.UserConnectionFragment;

public class UserConnectionActivity extends SingleFragmentOverlayActivity {

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, UserConnectionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the toolbar and fragment set up there use this theme.
        setTheme(R.style.tpm_AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    protected Fragment createFragment(Intent intent) {
        return new UserConnectionFragment();
    }
}
