/*
 * Base for auth screens that share the step taken after a successful login.
 */
package com.valrator.app.ui.auth;

import android.content.Intent;

import com.amplitude.api.Amplitude;
import com.valrator.app.R;
import com.valrator.app.gui.activities.SingleFragmentActivity;

public abstract class BaseAuthActivity extends SingleFragmentActivity {

    /**
     * Logs a Login analytics event, then starts home as the root of a fresh task so back cannot
     * return to the auth screens; the transition override applies to that startActivity call.
     */
    public void loginSuccessful() {
        Amplitude.getInstance().logEvent("Login");
        Intent intent=new RegistrationIntentsHelper(this).buildHomeIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_rtl_enter, R.anim.activity_rtl_exit);

    }
}
