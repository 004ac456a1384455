/*
 * Home screen hosting TimelineFragment. onCreate attaches a LogoutPresenter and sets up a custom
 * action bar whose profile image opens a bottom menu (profile, contacts, logout, about). It logs
 * an Amplitude "App opens" event from the EXTRA_OPENED_FROM extra and updates the connected user's
 * time zone when it differs from the device's. The profile image is fetched on each onStart, and
 * its subscription is cleared on onStop. Logout goes through the presenter, which reports back
 * through the LogoutView callbacks at the end of the class.
 */
package com.valrator.app.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.amplitude.api.Amplitude;
import com.kcode.bottomlib.BottomDialog;
import com.sellevex.toolkit.rx.ObserverAdapter;
import com.valrator.app.R;
import com.valrator.app.gui.presenters.LogoutPresenter;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.mvpviews.LogoutView;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.about.AboutActivityIntentBuilder;
import com.valrator.app.ui.auth.profile.CreateAccountActivityIntentBuilder;
import com.valrator.app.ui.plan.list.TimelineFragment;
import com.valrator.app.utils.amplitude.AmplitudeEventData;
import com.valrator.app.utils.amplitude.AmplitudeHelper;
import com.valrator.businessmodel.managers.LocaleManager;
import com.valrator.businessmodel.managers.user.UserManager;
import com.valrator.model.models.UserAccount;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MainActivity extends SingleFragmentActivity implements LogoutView {

    /**
     * Travels as a Serializable intent extra and is read back with getSerializableExtra.
     */
    private enum OpenedFrom {
        NOTIFICATION,
        SOMEWHERE_ELSE
    }

    private static final String EXTRA_OPENED_FROM = "EXTRA_OPENED_FROM";

    /**
     * Creates a new intent to navigate to the main activity. Additionally sets the from {@link MainActivity#EXTRA_OPENED_FROM} with the value:
     * {@link OpenedFrom#SOMEWHERE_ELSE}
     *
     * @param context activity context
     * @return main activity intent
     */
    public static Intent createIntent(Context context) {
        // SOMEWHERE_ELSE logs nothing in onCreate; only a missing extra logs "Direct", and
        // NOTIFICATION logs "Push Notification".
        return new Intent(context, MainActivity.class).putExtra(EXTRA_OPENED_FROM, OpenedFrom.SOMEWHERE_ELSE);
    }

    public static Intent createIntentFromNotification(Context context) {
        return new Intent(context, MainActivity.class).putExtra(EXTRA_OPENED_FROM, OpenedFrom.NOTIFICATION);
    }

    /**
     * Assigned in configureActionBar during onCreate and used again by loadProfileImage in every
     * onStart.
     */
    RoundedUrlImageView ivProfile;
    protected LogoutPresenter mLogoutPresenter;

    /**
     * clear() unsubscribes everything but leaves the composite usable, so the next onStart can add
     * to it again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLogoutPresenter = new LogoutPresenter();
        mLogoutPresenter.attachView(this);

        configureActionBar();

        updateTimeZoneIfNeeded();

        if (getIntent() != null) {
            OpenedFrom openedFrom = (OpenedFrom) getIntent().getSerializableExtra(EXTRA_OPENED_FROM);
            // Null when the intent was not built by either factory above, for example a launcher
            // intent.
            if (openedFrom == null) {
                Amplitude.getInstance().logEvent(
                        "App opens",
                        AmplitudeHelper.buildEventProperties(new AmplitudeEventData("Source", "Direct")));
            } else if (openedFrom == OpenedFrom.NOTIFICATION) {
                Amplitude.getInstance().logEvent(
                        "App opens",
                        AmplitudeHelper.buildEventProperties(new AmplitudeEventData("Source", "Push Notification")));
            }
        }
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The home toolbar layout is inflated only when no custom view exists yet; otherwise the
        // existing one is reused.
        if (getSupportActionBar().getCustomView() == null) {
            View v = getLayoutInflater().inflate(R.layout.tpm_toolbar_home, null);
            getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ivProfile = (RoundedUrlImageView) getSupportActionBar().getCustomView()
                .findViewById(R.id.iv_profile);
        ivProfile.setOnClickListener(view -> onProfileImageClicked());
    }

    private void updateTimeZoneIfNeeded() {
        // Runs only for a connected user; the result of the sync is not awaited.
        if (UserManager.getInstance()
                .isConnected()) {
            UserManager.getInstance()
                    .getConnectedUser()
                    .flatMap(userAccount -> {
                        Amplitude.getInstance()
                                .setUserId(userAccount.getPhoneNumber());
                        String userTimeZone = userAccount.getTimeZone();
                        // Example: if the account holds "Europe/Paris" and the device also reports
                        // "Europe/Paris", nothing is sent. An empty or different value is replaced
                        // with the device zone and saved through editAccount.
                        if (!TextUtils.isEmpty(userTimeZone) && userTimeZone.equals(LocaleManager.getInstance()
                                .getUserTimeZoneID())) {
                            return Observable.empty();
                        } else {
                            userAccount.setTimeZone(LocaleManager.getInstance()
                                    .getUserTimeZoneID());
                            return UserManager.getInstance()
                                    .editAccount(userAccount);
                        }
                    })
                    .subscribe(voids -> {

                    }, throwable -> {
                        Timber.e(throwable);
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadProfileImage();
    }

    private void loadProfileImage() {
        // The account is fetched on each start, so the image reflects edits made on other screens.
        Subscription subscription = UserManager.getInstance()
                .fetchUserAccount()
                .subscribe(new ObserverAdapter<UserAccount>() {
                    @Override
                    public void onNext(@NonNull UserAccount userAccount) {
                        super.onNext(userAccount);
                        // The initials drawable is passed together with the picture URL for the
                        // image view to use.
                        ivProfile.setUrl(userAccount.getPictureUrl(), new TextDrawable(userAccount.getInitials()));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing on stop keeps a late reply from updating the view while the activity is
        // stopped.
        subscriptions.clear();
    }

    public void onProfileImageClicked() {
        BottomDialog bottomDialog = new BottomDialog.Builder(this)
                .setCancelText(getString(R.string.tpm_message_cancel))
                .setItems(R.menu.tpm_menu_main)
                .build();
        bottomDialog.show(getSupportFragmentManager(), "dialog");
        // The listener is attached right after show(); every menu id is mapped to one action.
        bottomDialog.setListener(item -> {
            switch (item) {
                case R.id.tpm_menu_main_view_profile:
                    openProfilePage();
                    break;
                case R.id.tpm_menu_main_contacts:
                    openContactsPage();
                    break;
                case R.id.tpm_menu_main_logout:
                    logout();
                    break;
                case R.id.tpm_menu_main_about:
                    openAboutPage();
                    break;
            }
            return null;
        });
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    protected Fragment createFragment(Intent intent) {
        // The intent is ignored; the timeline fragment gets no arguments.
        return new TimelineFragment();
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so the presenter does not call back into a destroyed
        // view.
        mLogoutPresenter.detachView();

        super.onDestroy();
    }

    public void logout() {
        mLogoutPresenter.logout();
    }

    public void openProfilePage() {
        startActivity(new CreateAccountActivityIntentBuilder(null, null).isViewMode(true)
                .build(this));
    }

    public void openContactsPage() {
        startActivity(ContactListActivity.createIntent(this));
    }

    public void openAboutPage() {
        startActivity(new AboutActivityIntentBuilder().build(this));
    }

    @Override
    public void logoutSuccess() {
        // Unlike BaseActivity's login redirect, this starts UserConnectionActivity without
        // task-clearing flags.
        finish();
        startActivity(UserConnectionActivity.createIntent(this));
    }

    @Override
    public void logoutProgress() {
        // The progress dialog cannot be cancelled; the next showDialog call, made by logoutError,
        // cancels and replaces it.
        showDialog(DialogHelper.getProgressDialog(this)
                .cancelable(false)
                .build());
    }

    @Override
    public void logoutError() {
        showDialog(DialogHelper.getGenericErrorDialog(this)
                .build());
    }
}
