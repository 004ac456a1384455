/*
 * Presents an onboarding alert with an "OK" button that reports true and a "Don't Allow" button
 * that reports false to the callback, closing the dialog after either choice.
 */
package com.valrator.app.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.valrator.app.R;

public class ShowAlertOnBoarding {
    public interface CallbackAlert {
        void onSuccess(boolean flag);
    }

    /**
     * Package-private and settable from this package; when null, a button press only closes the
     * dialog.
     */
    CallbackAlert mCallbackAlert;

    public ShowAlertOnBoarding(CallbackAlert mCallbackAlert) {
        this.mCallbackAlert = mCallbackAlert;
    }

    public void showAlert(Activity context, String message, String title) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.AlertDialogStyle).create();
        alertDialog.setMessage(message);
        alertDialog.setTitle(title);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> {
                    if (mCallbackAlert != null) {
                        mCallbackAlert.onSuccess(true);
                    }
                    alertDialog.dismiss();
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Don't Allow",
                (dialog, which) -> {
                    if (mCallbackAlert != null) {
                        mCallbackAlert.onSuccess(false);
                    }
                    alertDialog.dismiss();
                });
        // Dismissing by back press runs neither listener, so the callback hears nothing.
        alertDialog.show();
    }

}
