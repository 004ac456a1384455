package com.sellevex.toolkit.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Static helpers that build the Intents of common actions: mail, SMS, share, links and
 * navigation. The caller starts them.
 */
public class IntentUtils {

    /**
     * Content shared with the apps that are neither mail nor SMS apps.
     */
    public static class DefaultContent {
        final String subject;
        final String message;

        public DefaultContent(String subject, String message) {
            this.subject = subject;
            this.message = message;
        }
    }

    /**
     * Content shared with the mail apps.
     */
    public static class MailContent {
        final String subject;
        final String message;

        public MailContent(String subject, String message) {
            this.subject = subject;
            this.message = message;
        }
    }

    /**
     * Content shared with the SMS apps. It has no subject, which would turn an SMS into an MMS.
     */
    public static class SmsContent {
        final String message;

        public SmsContent(String message) {
            this.message = message;
        }
    }

    /**
     * A mail to the given address, with the subject and body filled.
     */
    public static Intent sendEmail(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * An SMS to the given phone number, with the message filled.
     */
    public static Intent sendSms(Context context, String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null));
        intent.putExtra("sms_body", message);
        return intent;
    }

    /**
     * A chooser of every app that can share text. Mail apps get the mail content, SMS apps the
     * SMS content and the other apps the default content.
     *
     * @param title The title of the chooser
     */
    public static Intent socialShare(Context context, String title, DefaultContent defaultContent,
                                     MailContent mailContent, SmsContent smsContent) {
        PackageManager packageManager = context.getPackageManager();
        Set<String> mailPackages = getPackages(packageManager, sendEmail("", null, null));
        Set<String> smsPackages = getPackages(packageManager, sendSms(context, "", null));

        Intent defaultIntent = sendText(defaultContent.subject, defaultContent.message);
        List<Intent> targets = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(defaultIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent target;
            if (smsPackages.contains(packageName)) {
                target = sendText(null, smsContent.message);
            } else if (mailPackages.contains(packageName)) {
                target = sendText(mailContent.subject, mailContent.message);
            } else {
                target = sendText(defaultContent.subject, defaultContent.message);
            }
            target.setComponent(new ComponentName(packageName, info.activityInfo.name));
            targets.add(target);
        }

        // The chooser lists its own intent first, then the initial intents.
        Intent chooser = Intent.createChooser(targets.isEmpty() ? defaultIntent : targets.remove(0), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
        return chooser;
    }

    /**
     * Opens the given url, e.g. in the browser.
     */
    public static Intent openLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Starts the navigation to the given coordinates in Google Maps, or shows them in any map app
     * when Google Maps is not there.
     */
    public static Intent navigateTo(Context context, float lat, float lng) {
        String coordinates = String.format(Locale.US, "%f,%f", lat, lng);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + coordinates));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates));
        }
        return intent;
    }

    private static Intent sendText(String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    private static Set<String> getPackages(PackageManager packageManager, Intent intent) {
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }
}
