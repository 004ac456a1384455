/*
 * Single-fragment screen that hosts ContactListFragment, opened through createIntent; it reads no
 * extras and reports isPushNavigation as false.
 */
package com.valrator.app.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valrator.app.ui.friends.list.ContactListFragment;

public class ContactListActivity extends SingleFragmentActivity {

    public static Intent createIntent(Activity context) {
        return new Intent(context, ContactListActivity.class);
    }

    @Override
    protected Fragment createFragment(Intent intent) {
        return new ContactListFragment();
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    protected boolean isPushNavigation() {
        return false;
    }
}
