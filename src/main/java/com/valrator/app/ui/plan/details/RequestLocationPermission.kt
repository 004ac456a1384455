/*
 * Asks for fine location through Dexter and hands itself to the listener, so the result can reach
 * the fragment.
 */
package com.valrator.app.ui.plan.details

import android.Manifest
import android.app.Activity

import com.karumi.dexter.Dexter

class RequestLocationPermission(
        val fragment: PlanDetailsFragment
) : () -> Unit {
    override fun invoke() {
        Dexter.withActivity(fragment.context as Activity)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(LocationPermissionListener(this))
                .check()
    }
}
