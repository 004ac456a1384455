/*
 * Runs a circular reveal animation on a view from a given point and calls an optional listener
 * when it ends. If the view has no width yet, the start waits until layout.
 */
package com.valrator.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.sellevex.toolkit.helpers.UiHelper;

public class CircularReveal {

    @SuppressLint("NewApi")
    public static void reveal(int x, int y, View view, OnFinishedListener onFinishedListener) {
        if (view.getWidth() != 0) {
            startReveal(view, x, y, onFinishedListener);
        } else {
            UiHelper.onGlobalLayout(view, v -> startReveal(v, x, y, onFinishedListener));
        }
    }

    private static void startReveal(View view, int x, int y, OnFinishedListener onFinishedListener) {
        // Twice the larger side always exceeds the diagonal, so the circle covers the whole view
        // from any point inside it; a 300 by 500 view gets radius 1000.
        int finalRadius = Math.max(view.getWidth(), view.getHeight()) * 2;
        // Below Lollipop nothing animates and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, x, y, 0, finalRadius);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onFinishedListener != null) {
                        onFinishedListener.onFinished();
                    }
                }
            });
            anim.setDuration(1000);
            anim.start();
        }
    }

    public interface OnFinishedListener{
        void onFinished();
    }
}
