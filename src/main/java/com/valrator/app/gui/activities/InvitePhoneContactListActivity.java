/*
 * Hosts InvitePhoneContactListFragment, using four extras: the plan id, the edit flag, the plan
 * builder and the selected contacts. injectDependencies copies them from the launching intent into
 * the @Extra fields before BaseActivity calls super.onCreate. createFragment then passes them to
 * the fragment builder. Back press reports RESULT_CANCELED to the caller.
 */
package com.valrator.app.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.valrator.app.gui.fragments.InvitePhoneContactListFragment;
import com.valrator.app.gui.fragments.InvitePhoneContactListFragmentBuilder;
import com.valrator.model.models.PhoneContact;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder()
public class InvitePhoneContactListActivity extends SingleFragmentActivity {

    @Extra
    String mPlanId;

    /**
     * A boxed Boolean, which inject sets to null when the intent has no "mIsEditMode" key.
     */
    @Extra
    Boolean mIsEditMode;

    @Extra
    RequestNewPlan.Builder mPlan;

    @Extra
    ArrayList<PhoneContact> mPhoneContactSelectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void injectDependencies() {
        // inject reads intent.getExtras(), so the launching intent is expected to come from
        // InvitePhoneContactListActivityIntentBuilder.build; any key it lacks leaves its field
        // null.
        InvitePhoneContactListActivityIntentBuilder.inject(getIntent(), this);
    }

    @Override
    protected InvitePhoneContactListFragment createFragment(Intent intent) {
        // Uses the fields filled by inject rather than the intent parameter.
        return new InvitePhoneContactListFragmentBuilder(mIsEditMode, mPhoneContactSelectedList, mPlan, mPlanId).build();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the base back handling finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
