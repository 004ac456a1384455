/*
 * Abstract base for the app's activities. onCreate locks portrait and calls the subclass's
 * injectDependencies before super.onCreate. It then reads manifest meta-data flags for the action
 * bar and the session requirement, sends the user to login when a required session is missing, and
 * inflates the subclass layout with a debug drawer. The activity and an inner listener object are
 * registered on the Otto bus until onDestroy, and an app-pause delegate follows onCreate, onStart,
 * onStop and the retain calls. One dialog is held at a time. Back presses skip the shared-element
 * exit transition after an odd number of configuration changes.
 */
package com.valrator.app.gui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.valrator.app.R;
import com.valrator.app.bus.EventNetworkError;
import com.valrator.app.utils.applifecycle.AbstractAppPauseActivityDelegate;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.basemodule.bus.events.EventUserLogout;
import com.valrator.model.managers.SessionManager;

import io.fabric.sdk.android.Fabric;
import io.jaldenia.debugdrawer.DebugDrawer;
import io.jaldenia.debugdrawer.timber.TimberModule;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, enabling vector drawables from resources for every
        // subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private DebugDrawer mDebugDrawer;
    private AbstractAppPauseActivityDelegate mAppPauseActivityDelegate;
    /**
     * Defaults to true and is overwritten only by the "sessionRequired" manifest meta-data in
     * extractMetadata.
     */
    boolean mIsSessionRequired = true;
    private Dialog mDialog;
    /**
     * Flipped on every configuration change, so after two changes it is back to false.
     */
    private boolean mOrientationChanged;
    private boolean mHasActionBar = true;

    /**
     * The anonymous subscriber is kept in a field so onDestroy can unregister the same instance
     * from the bus.
     */
    private Object mListenerWeb;

    @Override
    protected void onCreate(Bundle inState) {
        // We disable the screen orientation for all devices. Each activity
        // should individually deal with this
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before super.onCreate and before the layout is set, so subclass fields are already
        // filled when the rest of this method and later lifecycle calls use them.
        injectDependencies();

        super.onCreate(inState);
        // Must run before the session check, because "sessionRequired" meta-data can turn that
        // check off.
        extractMetadata();

        if (Fabric.isInitialized()) {
            Fabric.with(getApplication()).setCurrentActivity(this);
        }

        // finish() does not end onCreate, so the layout, bus registration and delegate setup below
        // still run for a redirected activity.
        if (mIsSessionRequired && !SessionManager.getSharedInstance()
                .hasSession()) {
            Timber.d("Session is required, but not present. Redirecting to login");
            launchLoginActivity();
            finish();
        }

        setContentView(getLayoutResId());
        mDebugDrawer = new DebugDrawer.Builder(this).modules(new TimberModule()).build();

        mListenerWeb = new Object() {

            @Subscribe
            public void onServerError(EventNetworkError error) {
                switch (error.getErrorType()) {
                    case NO_CONNECTION:
                        break;
                    default:
                        break;
                }
            }

            @Subscribe
            public void onLogout(EventUserLogout event) {
                // Only activities that require a session react to logout; the others stay open.
                if (mIsSessionRequired) {
                    Timber.d("User logged out. This activity requires session so redirecting to login");
                    finish();
                    launchLoginActivity();
                }
            }
        };

        BusProvider.getBus()
                .register(this);
        BusProvider.getBus()
                .register(mListenerWeb);


        // Created at the end of onCreate; onStart, onStop and
        // onRetainCustomNonConfigurationInstance call it without a null check.
        mAppPauseActivityDelegate = new AbstractAppPauseActivityDelegate();
        mAppPauseActivityDelegate.onCreate(this, inState);

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        mAppPauseActivityDelegate.onRetainCustomNonConfigurationInstance();
        return super.onRetainCustomNonConfigurationInstance();
    }

    private void extractMetadata() {
        ActivityInfo ai = null;
        try {
            // Reads this activity's meta-data from the manifest; a missing key keeps the default
            // of true.
            ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Bundle b = ai.metaData;
            if (b != null) {
                mHasActionBar = b.getBoolean("hasActionBar", true);
                mIsSessionRequired = b.getBoolean("sessionRequired", true);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Ignored: the defaults are kept
        }
    }

    public boolean hasActionBar() {
        return mHasActionBar;
    }

    private void launchLoginActivity() {
        Intent i = UserConnectionActivity.createIntent(this);
        // NEW_TASK with CLEAR_TASK removes the whole back stack, so back cannot return to a screen
        // that needs a session.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientationChanged = !mOrientationChanged;

    }

    @Override
    public void supportFinishAfterTransition() {
        // Example: after one rotation the flag is true and the activity closes with a plain
        // finish; after two rotations it is false and the transition runs again.
        if (mOrientationChanged) {
            this.finish();
        } else {
            super.supportFinishAfterTransition();
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes through supportFinishAfterTransition so the orientation rule above also
        // applies to back presses.
        supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus()
                .unregister(mListenerWeb);
        BusProvider.getBus()
                .unregister(this);
        mListenerWeb = null;

        // Cancels any dialog still held, so it is not left attached to a destroyed window.
        if (mDialog != null) {
            mDialog.cancel();
        }

        super.onDestroy();
    }

    /**
     * Keeps at most one dialog: the previous one is cancelled and replaced. The new one is stored
     * even when it is not shown because the activity is finishing, so onDestroy still cancels it.
     */
    public void showDialog(Dialog dialog) {
        if (mDialog != null) {
            mDialog.cancel();
        }
        mDialog = dialog;
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    @Nullable
    public Toolbar getMainToolBar() {
        // Returns null when the layout has no view with id tpm_toolbar.
        return findViewById(R.id.tpm_toolbar);
    }

    /**
     * @return id of activity main layout.
     */
    protected abstract int getLayoutResId();

    /**
     * Inject dependencies at the creation of activity to fully construct it.
     */
    protected abstract void injectDependencies();

    @Override
    protected void onStart() {
        super.onStart();

        mAppPauseActivityDelegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mAppPauseActivityDelegate.onStop(this);
    }

    /**
     * Starts the provided intent with an animation for the given shared elements
     */
    @SafeVarargs
    @SuppressWarnings("varargs")
    public final void startActivityWithTransition(Intent intent, Pair<View, String>... sharedElements) {
        // Each pair links a view to its transition name, so the started activity can animate the
        // matching views.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedElements);
        ActivityCompat.startActivity(this, intent, compat.toBundle());
    }
}
