/*
 * Pulls a plan token out of a view intent's link and returns null for any other action or path.
 */
package com.valrator.app.ui.plan.details

import android.content.Intent
import android.net.Uri

class PlanIntentParser {

    fun parsePlanToken(intent: Intent): String? {
        if (intent.action != Intent.ACTION_VIEW) {
            return null
        }
        return parsePlanToken(intent.data)
    }

    // Plan links have the path form /ptk/<token>
    fun parsePlanToken(data: Uri): String? {
        val segments = data.pathSegments
        if (segments.isEmpty()) {
            return null
        }
        // For example, /ptk/abc gives abc, and a bare /ptk gives null because getOrNull does not
        // throw.
        return when (segments[0]) {
            "ptk" -> segments.getOrNull(1)
            else -> null
        }
    }
}
