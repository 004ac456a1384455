/*
 * Lets a PackageManager check installation by delegating to ShareIntentHelper.isPackageInstalled.
 */
package com.valrator.app.utils

import android.content.pm.PackageManager

fun PackageManager.isPackageInstalled(packageName: String) =
        ShareIntentHelper.isPackageInstalled(packageName, this)
