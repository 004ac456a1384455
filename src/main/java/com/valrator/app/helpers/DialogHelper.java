/*
 * Builds MaterialDialog builders for alerts, coloured error, warning and success alerts,
 * two-button action dialogs and loading dialogs. They are returned unbuilt so callers can add
 * callbacks or options before build() and show(). Each int overload turns string resource ids into
 * text through the activity and hands off to its String overload. The error, warning and success
 * variants are the simple OK alert with the title tinted red, orange or green from colour
 * resources. The generic error uses fixed default title and message resources.
 */
package com.valrator.app.helpers;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrator.app.R;

public class DialogHelper {

    public static MaterialDialog.Builder getErrorDialog(Activity activity, @StringRes int title, @StringRes int content) {
        // A title id of 0 means no title and becomes null; the content id is always looked up, so
        // it has to name a real string.
        String stringTitle = title == 0 ? null : activity.getString(title);
        return getErrorDialog(activity, stringTitle, activity.getString(content));
    }

    public static MaterialDialog.Builder getErrorDialog(Activity activity, String title, String content) {
        return getSimpleAlertDialog(activity, title, content)
                .titleColorRes(R.color.tpm_palette_red);
    }

    public static MaterialDialog.Builder getGenericErrorDialog(Activity activity) {
        return getSimpleAlertDialog(activity, R.string.tpm_error_default_title, R.string.tpm_error_default_message)
                .titleColorRes(R.color.tpm_palette_red);
    }

    public static MaterialDialog.Builder getWarningDialog(Activity activity, @StringRes int title, @StringRes int content) {
        String stringTitle = title == 0 ? null : activity.getString(title);
        return getWarningDialog(activity, stringTitle, activity.getString(content));
    }

    public static MaterialDialog.Builder getWarningDialog(Activity activity, String title, String content) {
        return getSimpleAlertDialog(activity, title, content)
                .titleColorRes(R.color.tpm_palette_orange);
    }

    public static MaterialDialog.Builder getSuccessDialog(Activity activity, @StringRes int title, @StringRes int content) {
        String stringTitle = title == 0 ? null : activity.getString(title);
        return getSuccessDialog(activity, stringTitle, activity.getString(content));
    }

    public static MaterialDialog.Builder getSuccessDialog(Activity activity, String title, String content) {
        return getSimpleAlertDialog(activity, title, content)
                .titleColorRes(R.color.tpm_palette_green);
    }

    public static MaterialDialog.Builder getSimpleAlertDialog(Activity activity, @StringRes int title, @StringRes int content) {
        String stringTitle = title == 0 ? null : activity.getString(title);
        return getSimpleAlertDialog(activity, stringTitle, activity.getString(content));
    }

    public static MaterialDialog.Builder getSimpleAlertDialog(Activity activity, String title, String content) {

        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(android.R.string.ok);
    }

    public static MaterialDialog.Builder getSimpleActionDialog(Activity activity, @StringRes int title, @StringRes int content, @StringRes int positiveText) {
        // Here the zero rule is reversed: a content id of 0 becomes an empty string, while title
        // and positiveText are always looked up.
        return getSimpleActionDialog(activity, activity.getString(title), content == 0 ? "" : activity.getString(content), activity.getString(positiveText));
    }

    public static MaterialDialog.Builder getSimpleActionDialog(Activity activity, String title, String content, String positiveText) {

        // Adds a Cancel negative button and a caller-labelled positive button with fixed colours;
        // no click callbacks are attached here, so callers add them on the returned builder.
        return new MaterialDialog.Builder(activity)
                .title(title)
                .titleColorRes(R.color.tpm_accent_200)
                .content(content)
                .negativeColorRes(R.color.tpm_text_white_secondary)
                .negativeText(android.R.string.cancel)
                .positiveColorRes(R.color.tpm_palette_green)
                .positiveText(positiveText);
    }


    public static MaterialDialog.Builder getProgressDialog(Activity activity) {

        return new MaterialDialog.Builder(activity)
                .content(R.string.tpm_loading_title)
                .progress(true, 0);
    }
}
