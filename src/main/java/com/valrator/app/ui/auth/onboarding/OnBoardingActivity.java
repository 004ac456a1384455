/*
 * Runs the contacts-permission step of onboarding and sends the user home at the end of every
 * path. Tapping tpm_relative1 or the sync button opens an explanatory ShowAlertOnBoarding dialog;
 * accepting it leads to a Dexter READ_CONTACTS request, while declining, tapping nope or pressing
 * back goes straight to onboardingFinished. Each dialog choice and each permission result ends in
 * onboardingFinished.
 */
package com.valrator.app.ui.auth.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.valrator.app.R;
import com.valrator.app.gui.activities.BaseActivity;
import com.valrator.app.ui.auth.RegistrationIntentsHelper;
import com.valrator.app.utils.ShowAlertOnBoarding;

public class OnBoardingActivity extends BaseActivity {



    /**
     * Closes the soft keyboard for the window that the activity's focused view belongs to; the
     * flag 0 asks for no special hide behaviour.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the three click listeners through OnBoardingActivity$$ViewBinder; the views it
        // looks up must already be in the activity's content when this runs.
        ButterKnife.bind(this);
        hideKeyboard(this);
    }

    @OnClick({R.id.tpm_relative1, R.id.btn_sync_my_contacts, R.id.btn_nope})
    public void onClick(View view) {
        // tpm_relative1 and btn_sync_my_contacts lead to the same explanatory dialog, while
        // btn_nope skips the permission entirely; any other id does nothing.
        switch (view.getId()) {
            case R.id.tpm_relative1:
                showPermission();
                break;
            case R.id.btn_sync_my_contacts:
                showPermission();
                break;
            case R.id.btn_nope:
                onboardingFinished();
                break;
        }
    }

    @Override
    protected void injectDependencies() {

    }

    /**
     * Starts home as the root of a new task, clearing the back stack so onboarding cannot be
     * returned to; these are the same steps as BaseAuthActivity.loginSuccessful without the
     * analytics event.
     */
    private void onboardingFinished() {
        Intent intent = new RegistrationIntentsHelper(this).buildHomeIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_rtl_enter, R.anim.activity_rtl_exit);

    }

    /**
     * Back does not just close this screen; it finishes onboarding exactly like the nope button.
     */
    @Override
    public void onBackPressed() {
        onboardingFinished();
    }

    public void showPermission() {
        // The callback gets the user's choice from the dialog: true continues to the system
        // permission request, false ends onboarding without asking.
        new ShowAlertOnBoarding(allow -> {
            if (allow) {
                showContactsPermission();
            } else {
                onboardingFinished();
            }
        }).showAlert(this, "Upload your contacts to Valrator, which helps you quickly get in touch with your friends and helps us provide you a better service.", "Allow \"Valrator\" to access your contacts while use your app");
    }

    private void showContactsPermission() {
        // Dexter asks for READ_CONTACTS only if it is not already granted; whichever way it
        // resolves, the listener moves on to home, so the permission result never changes the
        // destination.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        onboardingFinished();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                        onboardingFinished();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        onboardingFinished();
                    }
                }).check();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tpm_permisson_layout;
    }
}
