/*
 * Callback that only writes a debug log line saying the plan was joined.
 */
package com.valrator.app.ui.plan.details

import timber.log.Timber

object LogPlanJoined : () -> Unit {
    override fun invoke() {
        Timber.d("Plan was joined automatically")
    }
}
