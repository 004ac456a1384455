/*
 * Adds an empty-state view to a loading/content/error fragment, fading it in when content is shown
 * but the subclass reports no items. The view is looked up once the fragment's view exists and
 * starts hidden. showContent chooses between fading it in and hiding it, and full-screen loading
 * and error states hide it. Subclasses supply getItemCount and may override getEmptyViewId to
 * point at a different view.
 */
package com.valrator.app.gui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceFragment;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;
import com.valrator.app.R;

public abstract class MvpListLceFragment<ContentView extends View, M, V extends MvpLceView<M>,
        P extends MvpPresenter<V>> extends MvpLceFragment<ContentView, M, V, P> {

    /**
     * Holds the pending fade-in so the next showContent can cancel it; null when no fade is
     * pending.
     */
    @Nullable
    private ObjectAnimator emptyViewAnimator;
    protected View mEmptyView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(getEmptyViewId());
        if (mEmptyView == null) {
            // Fails fast when the layout has no view with getEmptyViewId(), so every later method
            // can use mEmptyView without a null check.
            throw new NullPointerException("emptyView view is null! Have you specified a loading view in your layout xml file?" + " You have to give your loading View the id R.id.empty_view");
        }
        // Starts hidden; only showContent with zero items makes it visible again.
        mEmptyView.setVisibility(View.GONE);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * @see MvpLceView#showContent()
     */
    @Override
    @CallSuper
    public void showContent() {
        // Cancels a fade left from an earlier showContent and applies its end values, so two
        // animators never drive the same view's alpha at once.
        if (emptyViewAnimator != null) {
            emptyViewAnimator.cancel();
            emptyViewAnimator.setupEndValues();
            emptyViewAnimator = null;
        }

        // Example: with zero items the view stays GONE for 250 ms, becomes VISIBLE as the fade
        // starts, and reaches full opacity 300 ms later (550 ms after the call).
        if (getItemCount() == 0) {
            emptyViewAnimator = ObjectAnimator.ofFloat(mEmptyView, "alpha", 0f, 1f).setDuration(300);
            emptyViewAnimator.setStartDelay(250);
            emptyViewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility flips only when the delayed fade actually begins, so nothing
                    // shows during the 250 ms start delay.
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            });
            emptyViewAnimator.start();
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // Runs after the empty-state decision, so the base class shows content with the empty view
        // already set up.
        super.showContent();
    }

    @CallSuper
    @Override
    public void showLoading(boolean pullToRefresh) {
        super.showLoading(pullToRefresh);
        // A pull-to-refresh load keeps the current screen, so the empty view is left as it is;
        // only a full-screen load hides it.
        if (!pullToRefresh) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @CallSuper
    @Override public void showError(Throwable e, boolean pullToRefresh) {
        super.showError(e, pullToRefresh);
        // Same rule as showLoading: only a full-screen error hides the empty view.
        if (!pullToRefresh) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Get the empty view id. Default is {@link com.valrator.app.R.id#emptyView}.
     *
     * @return The id of your empty view
     */
    @IdRes protected int getEmptyViewId() {
        return R.id.emptyView;
    }

    /**
     * Read on each showContent call; zero selects the fading empty state, any other value hides
     * it.
     */
    protected abstract int getItemCount();
}
