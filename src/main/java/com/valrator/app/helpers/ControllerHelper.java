/*
 * Holds at most one progress dialog reference and groups Rx subscriptions under string package
 * ids, so a controller can cancel one group or all of them together. Subscriptions added under the
 * same id share one CompositeSubscription. Cancelling a package unsubscribes that composite and
 * removes its key. Each show call builds a new dialog and replaces the held reference without
 * dismissing an earlier one, so dismissBlockingProgress only closes the most recent. onDestroy
 * cancels every package, empties the map, and cancels and drops the dialog.
 */
package com.valrator.app.helpers;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ControllerHelper {


    private MaterialDialog mProgressDialog;

    /**
     * Each package id maps to one CompositeSubscription that collects every subscription added
     * under that id until the package is cancelled.
     */
    private Map<String, CompositeSubscription> mSubscriptionListMap = new HashMap<>();

    public void onDestroy() {

        // Unsubscribing every composite comes first, while the map still holds them; the clear
        // below then drops anything left.
        cancelAllSubscriptionPackages();

        mSubscriptionListMap.clear();

        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }

        // Clearing the reference makes a later dismissBlockingProgress log a warning instead of
        // touching the cancelled dialog.
        mProgressDialog = null;
    }

    /**
     * Show a simple please wait dialog blocking the UI
     */
    public void showBlockingProgress(Activity activity) {

        mProgressDialog = getProgressDialog(activity);

        mProgressDialog.show();
    }

    public void showBlockingProgress(Activity activity, Subscription pSubscription) {

        mProgressDialog = getProgressDialog(activity);
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();
    }

    public void showCancellableProgress(Activity activity, Subscription pSubscription) {

        mProgressDialog = getProgressDialog(activity);
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog unsubscribes the subscription passed in, so the user can abandon
        // the operation it tracks.
        mProgressDialog.setOnCancelListener(dialog -> pSubscription.unsubscribe());
        mProgressDialog.show();
    }

    public void addSubscriptionToPackage(String packageId, Subscription subscriptionToAdd) {

        CompositeSubscription subscriptions = mSubscriptionListMap.get(packageId);
        if (subscriptions == null) {
            // A missing or already cancelled id gets a fresh composite, so subscriptions added
            // after a cancel are tracked again.
            mSubscriptionListMap.put(packageId, new CompositeSubscription());
        }

        mSubscriptionListMap.get(packageId).add(subscriptionToAdd);

        Timber.i("Add subscription to packageId : %s", packageId);

    }

    public void cancelSubscriptionPackage(String pPackageId) {

        CompositeSubscription compositeSubscription = mSubscriptionListMap.get(pPackageId);
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            Timber.i("Cancelling packageId : %s", pPackageId);
        }

        mSubscriptionListMap.remove(pPackageId);
    }

    public void cancelAllSubscriptionPackages() {

        // Iterate over a copy, cancelSubscriptionPackage removes entries from the map
        for (String packageId : new ArrayList<>(mSubscriptionListMap.keySet())) {
            Timber.i("Cancel subscription with packageId : %s", packageId);
            cancelSubscriptionPackage(packageId);
        }
    }

    public void dismissBlockingProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        } else {
            Timber.w("No current progress dialog");
        }
    }

    private MaterialDialog getProgressDialog(Activity activity) {

        return DialogHelper.getProgressDialog(activity)
                .build();
    }

}
