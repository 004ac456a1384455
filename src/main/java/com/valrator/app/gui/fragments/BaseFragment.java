/*
 * Base for fragments built from a layout resource. onCreate injects FragmentArgs. onCreateView
 * inflates getFragmentLayout(), binds views and registers on the event bus; onDestroyView undoes
 * the last two. The class tracks one dialog at a time, replaced by showDialog and cancelled on
 * pause. Toolbar and transition helpers require the host to be a BaseActivity.
 */
package com.valrator.app.gui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.valrator.app.R;
import com.valrator.app.gui.activities.BaseActivity;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.basemodule.bus.BusProvider;

import java.lang.reflect.Field;

public abstract class BaseFragment extends BaseRxFragment implements SingleFragmentActivity.OnBackPress {

    //region Fields
    private Dialog mDialog;
    //endregion

    //region LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the fragment's argument fields from its arguments bundle before any view is
        // created.
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero layout ID is rejected. Subclasses that build their view in code must override
        // onCreateView instead.
        if (getFragmentLayout() == 0)
            throw new IllegalArgumentException("getLayoutRes() returned 0, which is not allowed. "
                    + "If you don't want to use getLayoutRes() but implement your own view for this fragment manually,"
                    + " then you have to override onCreateView();");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(getFragmentLayout(), container, false);
        ButterKnife.bind(this, v);
        // Registered here and unregistered in onDestroyView, so bus events are only delivered
        // while the view exists.
        BusProvider.getBus().register(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragments whose host has no toolbar skip the rest.
        if (getMainToolbar() == null)
            return;

            try {
                final Field mTitleField = getMainToolbar().getClass().getDeclaredField("mTitleTextView");
                mTitleField.setAccessible(true);

            } catch (NoSuchFieldException e) {

            }
    }

    @Override
    public void onPause() {
        // Cancels the tracked dialog so it does not stay on screen while the fragment is paused.
        cancelDialog();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Tears down in reverse order of onCreateView: leave the bus first, then release the bound
        // views.
        BusProvider.getBus().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    //endregion

    //region Abstraction
    @LayoutRes
    protected abstract int getFragmentLayout();

    @Nullable
    protected Toolbar getMainToolbar() {
        // Casts the host activity, so this must only be called while the fragment is attached to a
        // BaseActivity.
        final BaseActivity activity = (BaseActivity) getActivity();
        return activity.getMainToolBar();
    }
    //endregion

    //region SingleFragmentActivity.OnBackPress
    @Override
    public void onBackPress() {
        // Default back handling just finishes the host activity; subclasses may override it.
        getActivity().finish();
    }
    //endregion

    //region Dialog
    public void showDialog(Dialog dialog) {
        // Cancels any earlier dialog first, so at most one tracked dialog is open; a dialog that
        // is already showing is not shown twice.
        cancelDialog();
        mDialog = dialog;
        if (!mDialog .isShowing()) {
            mDialog.show();
        }
    }

    public void cancelDialog() {
        // mDialog stays set after cancelling, so a later call cancels the same dialog object
        // again.
        if (mDialog != null) {
            mDialog.cancel();
        }
    }
    //endregion

    //region Progress
    public void setToolbarProgress(boolean active) {
        final Toolbar toolbar = getMainToolbar();

        if (toolbar != null) {
            final View toolbarProgressBar = toolbar.findViewById(R.id.tpm_toolbar_progress_bar);

            if (toolbarProgressBar != null) {
                // INVISIBLE keeps the progress bar's space in the toolbar, so the layout does not
                // shift when it toggles.
                toolbarProgressBar.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            }
        }

    }
    //endregion

    //region Routing
    @SafeVarargs
    public final void startActivityWithTransition(Intent intent, Pair<View, String>... pairs) {
        // Needs a BaseActivity host; the view/name pairs are passed through unchanged.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.startActivityWithTransition(intent, pairs);
    }
    //endregion
}
