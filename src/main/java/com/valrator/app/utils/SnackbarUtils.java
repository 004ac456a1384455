/*
 * Shows short colored snackbars for errors (red), info (blue), success (green) and warnings
 * (orange). Overloads taking a string resource resolve the text through the view's context and
 * delegate to the string versions. show lets Snackbar display itself from the view, while showInto
 * embeds the snackbar's own view into a given container for a fixed time. getSnackBar picks text
 * and action colors to suit each background.
 */
package com.valrator.app.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrator.app.R;

public class SnackbarUtils {
    public static void showError(View view, @StringRes int message){
        showError(view, view.getContext().getString(message));
    }
    public static void showErrorInto(ViewGroup view, @StringRes int message){
        showErrorInto(view, view.getContext().getString(message));
    }

    public static void showError(View view, String message){
        show(view, message, R.color.tpm_palette_red);
    }
    public static void showErrorInto(ViewGroup view, String message){
        showInto(view, message, R.color.tpm_palette_red);
    }
    public static void showInfo(View view, @StringRes int message){
        showInfo(view, view.getContext().getString(message));
    }


    public static void showInfoInto(ViewGroup view, String message){
        showInto(view, message, R.color.tpm_palette_blue);
    }
    public static void showInfo(View view, String message){
        show(view, message, R.color.tpm_palette_blue);
    }

    public static void showSuccess(View view, @StringRes int message){
        showSuccess(view, view.getContext().getString(message));
    }

    public static void showSuccess(View view, String message){
        show(view, message, R.color.tpm_palette_green);
    }

    public static void showWarning(View view, String message){
        show(view, message, R.color.tpm_palette_orange);
    }

    /**
     * Only this path tolerates a null view, which it silently ignores.
     */
    public static void show(View view, String message, @ColorRes int color){
        if(view == null)
            return;
        getSnackBar(view, message, color).show();
    }

    public static void showInto(ViewGroup view, String message, @ColorRes int color){
        // The snackbar is never shown through Snackbar itself; its view is added as a plain child,
        // so the LENGTH_SHORT duration plays no part.
        view.addView(getSnackBar(view, message, color).getView());
        // After 1500 ms every child of the container is removed, not just the snackbar, so the
        // container should hold nothing else.
        view.postDelayed(view::removeAllViews, 1500);
    }

    private static Snackbar getSnackBar(@NonNull View view, String message, @ColorRes int color){
        int actionColor = R.color.tpm_black;
        int primaryTextColor = R.color.tpm_white;
        // Green and red keep the defaults of white text and black action; orange and blue swap to
        // black text and white action, so showWarning gives black text on orange.
        switch (color){
            case R.color.tpm_palette_orange:
                actionColor = R.color.tpm_white;
                primaryTextColor = R.color.tpm_black;
                break;
            case R.color.tpm_palette_blue:
                actionColor = R.color.tpm_white;
                primaryTextColor = R.color.tpm_black;
                break;
            case R.color.tpm_palette_green:
                break;
            case R.color.tpm_palette_red:
                break;
        }
        Snackbar toret = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                .setAction(R.string.tpm_dismiss, v -> {

                })
                .setActionTextColor(view.getContext().getResources().getColor(actionColor));
        ((TextView)toret.getView().findViewById(R.id.snackbar_text)).setTextColor(view.getContext().getResources().getColor(primaryTextColor));
        toret.getView().setBackgroundColor(view.getContext().getResources().getColor(color));
        return toret;
    }

}
