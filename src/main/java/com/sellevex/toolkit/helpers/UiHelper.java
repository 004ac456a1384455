package com.sellevex.toolkit.helpers;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.sellevex.toolkit.R;

import java.lang.reflect.Field;

import junit.framework.Assert;

public class UiHelper {

    /**
     * Global layout listener which invokes its callback once, on the first
     * global layout of the view, and then removes itself.
     */
    public static class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private View mView;
        private OnGlobalLayout mCallback;

        public OnGlobalLayoutListener (View v, OnGlobalLayout callback) {
            mView = v;
            mCallback = callback;
        }

        /**
         * A simple callback interface invoked when onGlobalLayout is reached.
         */
        public interface OnGlobalLayout {
            /**
             * Called after a view has performed a global layout.
             *
             * @param view The view that was laid out.
             */
            void onGlobalLayout (View view);
        }

        /**
         * Upon receiving the callback that a global layout has occurred, we remove
         * the listener (to prevent any further calls) and then call the callback.
         */
        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            if (null == mView)
            {
                // Already ran: the removal below misses when the view moved to another window's
                // observer (detached or attached again) since it was registered.
                return;
            }

            // Removed before the callback, so a layout triggered by the callback cannot call this
            // listener again.
            CompatHelper.removeOnGlobalLayoutListener(mView, this);

            if (null != mCallback)
            {
                mCallback.onGlobalLayout(mView);
            }

            // Clears references so the view and the callback are not retained after the single
            // call.
            mView = null;
            mCallback = null;
        }
    }

    /**
     * Set an observer which fires its callback as soon as onGlobalLayout has been called on the given view.
     * @param view The view is used to retrieve information related to the current window, and
     *             call the callback once it's complete
     * @param cb The callback to be fired.
     */
    public static void onGlobalLayout(final View view, final OnGlobalLayoutListener.OnGlobalLayout cb) {
        // junit's Assert throws AssertionFailedError on null instead of failing later inside the
        // callback.
        Assert.assertNotNull(view);
        Assert.assertNotNull(cb);
        // The listener removes itself after the first global layout, so cb runs at most once per
        // registration.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener(view, cb)
        );
    }

    /**
     * Toggle shown or hide the soft keyboard.
     * @param context Context
     */
    public static void toggleKeyboard(final Context context)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // No flags are passed, so the keyboard simply flips between shown and hidden.
        imm.toggleSoftInput(0, 0);
    }

    /**
     * Show the soft keyboard.
     * @param context Context
     * @param view The view is used to retrieve window information
     */
    public static void showKeyboard(final Context context, final View view)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is the one that receives the input.
        imm.showSoftInput(view, 0);
    }

    /**
     * Request to hide the soft input keyboard
     * @param view The view whose window token is used
     */
    @SuppressWarnings("unused")
    public static void requestHideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * This methode allow to always show the 3 vertical menu items
     * in the actionBar if the device has a hardware menu key. Not only on
     * the device that have not a hardware menu key.
     *
     * @param context The context
     */
    @SuppressWarnings("unused")
    public static void alwaysShowOverFlowActionBarButton(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            // Forcing this private static field to false makes the framework treat the device as
            // having no hardware menu key, so the overflow button is shown. Any reflection failure
            // is swallowed and nothing changes.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Hide the close button of the SearchView
     *
     * @param searchView The SearchView shown in the toolbar
     */
    @SuppressWarnings("unused")
    public static void hideToolbarSearchViewCloseButton(SearchView searchView) {
        try {
            // Reads a private field by name. If it is missing, the exception is ignored and the
            // close button stays as it was.
            Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            ImageView searchCloseIcon = (ImageView) searchField.get(searchView);
            if (searchCloseIcon != null) {
                // Disabled and given a transparent drawable, the button keeps its place in the
                // layout but is invisible and cannot be clicked.
                searchCloseIcon.setEnabled(false);
                searchCloseIcon.setImageDrawable(searchView.getContext()
                        .getResources().getDrawable(R.drawable.md_transparent));
            }
        } catch (Exception ignored) {

        }
    }
}
