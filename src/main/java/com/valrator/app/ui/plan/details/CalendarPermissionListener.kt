/*
 * Handles a Dexter multi-permission result: calendar sync starts for the fragment's plan only when
 * every permission was granted, and the callback then runs.
 */
package com.valrator.app.ui.plan.details

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.valrator.app.calendar.CalendarSyncService

class CalendarPermissionListener(
        private val fragment: PlanDetailsFragment,
        private val func: () -> Unit
) : MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if(report.areAllPermissionsGranted()) {
            CalendarSyncService.initSync(fragment.activity!!, listOf(fragment.plan!!))
        }

        // Runs on denial too, so the caller's follow-up never depends on the outcome.
        func()
    }

    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>,
                                                    token: PermissionToken){
        token.continuePermissionRequest()
    }
}
