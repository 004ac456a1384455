/*
 * Base for screens that show one fragment in a fixed container under a toolbar used as the action
 * bar. On a fresh start onCreate asks the subclass for its fragment and adds it; getSingleFragment
 * later finds it by container id and replaceSingleFragment swaps it. Back presses from the system
 * key or the home button all go through handleBackPress. The supportActionBar field, set while
 * configuring the toolbar, is reused by setExpandableActionBar to show an expandable plan header.
 */
package com.valrator.app.gui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.sellevex.toolkit.helpers.CompatHelper;
import com.valrator.app.R;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;
import com.valrator.app.ui.auth.verify.VerifyPhoneActivity;
import com.valrator.basemodule.exceptions.DeveloperException;

import org.joda.time.DateTime;

public abstract class SingleFragmentActivity extends BaseActivity {

    /**
     * When the hosted fragment implements this, the activity does nothing more on back, so the
     * fragment must finish or navigate itself.
     */
    public interface OnBackPress {
        void onBackPress();
    }

    Toolbar toolbar;

    /**
     * Stays null when the layout has no toolbar view; setExpandableActionBar needs it set.
     */
    ActionBar supportActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TODO ceci devrais etre dans une classe qui se charge de la creation de
        // l'action bar
        configureActionBar();

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            if (getSingleFragment() == null) {
                Fragment fragment = createFragment(getIntent());

                if (fragment == null)
                    throw new DeveloperException("Create fragment must not be null");

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.tpm_activity_fragment_container, fragment).commit();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tpm_activity_fragment;
    }

    protected abstract Fragment createFragment(Intent intent);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar home button takes the same path as the system back key.
        case android.R.id.home:
            handleBackPress();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }

    }

    private void configureActionBar() {
        // TODO break into multiple methods
        this.toolbar = (Toolbar) findViewById(R.id.tpm_toolbar);
        // Layouts without a toolbar view skip all action bar setup.
        if (this.toolbar == null) {
            return;
        }

        setSupportActionBar(this.toolbar);

        // View elevation shadows only exist from Lollipop, so older versions show a separate
        // shadow view when the layout has one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View toolbar_shadow = findViewById(R.id.toolbarShadow);
            if (toolbar_shadow != null) {
                toolbar_shadow.setVisibility(View.VISIBLE);
            }
        }

        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {

            if (hasActionBar()) {
                supportActionBar.show();

                // The main screen keeps the home button clickable but shows no up indicator.
                if (this instanceof MainActivity) {
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    supportActionBar.setHomeButtonEnabled(true);
                } else {
                    // Back arrow for push navigation, close icon otherwise; subclasses choose
                    // through isPushNavigation.
                    Drawable upArrow = CompatHelper.getDrawable(SingleFragmentActivity.this,
                            isPushNavigation() ? R.drawable.ic_arrow_back_green_24dp : R.drawable.ic_close_green_24dp);
                    supportActionBar.setHomeAsUpIndicator(upArrow);
                    supportActionBar.setDisplayHomeAsUpEnabled(true);

                    if (this instanceof VerifyPhoneActivity) {
                        supportActionBar.setTitle(R.string.tpm_edit_phone_number);
                    }

                }
            } else {
                supportActionBar.hide();
            }
        }
    }

    /**
     * cette methode est appele via le onBackPressed du systeme android
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * cette methode est appellee par le bouton back du systeme et par le bouton
     * home de l'action bar ; elle delegue au fragment s'il implemente OnBackPress
     */
    protected void handleBackPress() {
        try {
            // If the hosted fragment does not implement OnBackPress, this cast throws and the
            // catch falls back to the default back behavior.
            OnBackPress fragment = (OnBackPress) getSingleFragment();
            if (fragment != null)
                fragment.onBackPress();
            else
                // retour par defaut via le comportement systeme
                super.onBackPressed();

        } catch (ClassCastException ex) {
            // Calls the parent's onBackPressed, not this class's override, which would route
            // straight back here.
            super.onBackPressed();
        }
    }

    /**
     * Choisit l'icone du bouton home : fleche de retour si vrai, croix sinon
     */
    protected boolean isPushNavigation() {
        return true;
    }

    /**
     * The commit runs asynchronously, so getSingleFragment can still return the old fragment
     * immediately afterwards.
     */
    protected void replaceSingleFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tpm_activity_fragment_container, f).commit();
    }

    protected Fragment getSingleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.tpm_activity_fragment_container);
    }

    /**
     * Requires supportActionBar to be set. Hides the title and home views, reuses the custom
     * header when it already has the title frame and inflates a new one otherwise, then fills
     * name, description, travel text and avatar. Each call replaces the click listener on the
     * title frame.
     */
    public void setExpandableActionBar(String username, String initials, String placeName, final String profilePictureUrl, DateTime createdDate, String travelTimeAndDistance) {
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setTitle(null);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(false);

        if (supportActionBar.getCustomView() == null || supportActionBar.getCustomView().findViewById(R.id.tmpTitleFrame) == null) {
            View view = getLayoutInflater().inflate(R.layout.tpm_toolbar_plan_details, null);
            supportActionBar.setCustomView( view );
        }
        TextView usernamePlan = (TextView) supportActionBar.getCustomView().findViewById(R.id.tmp_user_name);
        final ExpandableTextView planDescription = (ExpandableTextView) supportActionBar.getCustomView().findViewById(R.id.tmp_description);
        final TextView planTime = (TextView) supportActionBar.getCustomView().findViewById(R.id.tmp_time);
        final AppCompatImageView expandButton = (AppCompatImageView) supportActionBar.getCustomView().findViewById(R.id.tmp_btn_down);
        final RoundedUrlImageView avatar =  (RoundedUrlImageView) supportActionBar.getCustomView().findViewById(R.id.profile_image);

        usernamePlan.setText(username);
        planDescription.setText(placeName);
        planTime.setText(travelTimeAndDistance);
        avatar.setUrl(profilePictureUrl, new TextDrawable(initials));

        supportActionBar.getCustomView().findViewById(R.id.tmpTitleFrame).setOnClickListener(view -> {
            // Collapsed: rotate the chevron to 180 degrees and show the travel time, then expand;
            // expanded: rotate to 360, the same as 0, hide the time, then collapse.
            if (!planDescription.isExpanded()) {
                expandButton.setRotation(180);
                planTime.setVisibility(View.VISIBLE);
                planDescription.toggle();

            } else {
                expandButton.setRotation(360);
                planTime.setVisibility(View.GONE);
                planDescription.toggle();
            }
        });
    }
}
