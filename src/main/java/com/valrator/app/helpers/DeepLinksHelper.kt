/*
 * Turns an incoming ACTION_VIEW intent whose path starts with plans into an Intent for a plan
 * screen. Any other action or first path segment gives null.
 */
package com.valrator.app.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valrator.app.gui.activities.MainActivity
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder

class DeepLinksHelper {

    fun createIntentForDeepLink(context: Context, intent: Intent): Intent? {
        var newIntent: Intent? = null

        val isNeedCreate = Intent.ACTION_VIEW == intent.action
        if (!isNeedCreate) {
            return null
        }

        val uri: Uri = intent.data
        if (uri.pathSegments.size > 0) {
            val firstPathPart = uri.pathSegments.first()
            when (firstPathPart) {
                "plans" -> {
                    newIntent = parsePlansUri(context, uri)
                }
            }
        }

        return newIntent
    }

    private fun parsePlansUri(context: Context, uri: Uri): Intent? {
        if (uri.pathSegments.size > 1) {
            // A numeric second segment opens plan details, and /plans/007 passes 7 because the id
            // is parsed as a Long and printed back. A missing or non-numeric id, as in /plans/abc,
            // falls back to the main activity.
            val planId = uri.pathSegments[1].toLongOrNull()
            if (planId != null) {
                return PlanDetailsActivityIntentBuilder()
                        .planId(planId.toString())
                        .build(context)
            }
        }

        return MainActivity.createIntent(context)
    }
}
