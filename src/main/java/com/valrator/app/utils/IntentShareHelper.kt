/*
 * Sends plain text to the app the user picks from the system chooser, and tells whether a package
 * is installed by asking the package manager for its info.
 */
package com.valrator.app.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Shares plain text through the system share sheet.
 */
object ShareIntentHelper {

    fun shareText(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean =
            try {
                // Throws NameNotFoundException for an unknown package, which yields false.
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
}
