/*
 * Gives fragments a ControllerHelper that lives from onCreate to onDestroy. The progress methods
 * pass the hosting activity and a subscription to that helper for blocking or cancellable
 * progress.
 */
package com.valrator.app.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valrator.app.helpers.ControllerHelper;

import rx.Subscription;

/**
 * Base fragment providing a {@link ControllerHelper} for subscription progress
 */
public abstract class BaseRxFragment extends Fragment {

    //region Fields
    private ControllerHelper mControllerHelper;
    //endregion


    //region Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so the progress methods must not be called before it or after
        // onDestroy.
        mControllerHelper = new ControllerHelper();
    }

    @Override
    public void onDestroy() {
        // The helper is destroyed before the fragment's own onDestroy runs.
        mControllerHelper.onDestroy();
        super.onDestroy();
    }
    //endregion

    //region PROGRESS
    private void showBlockingProgress(final Subscription subscription) {
        mControllerHelper.showBlockingProgress(getActivity(), subscription);
    }

    private void showCancellableProgress(final Subscription subscription) {
        mControllerHelper.showCancellableProgress(getActivity(), subscription);
    }

    private void dismissBlockingProgress() {
        // Only the blocking progress has a dismiss method here.
        mControllerHelper.dismissBlockingProgress();
    }
    //endregion
}
