/*
 * Turns a plan into a short Branch share link, and turns Branch referring parameters back into an
 * Intent for the plan details screen. createBranchLink adapts Branch's callback to an RxJava
 * Single. createIntentForReferringParams reads only the keys plan_hash and plan_id.
 */
package com.valrator.app.helpers

import android.content.Context
import android.content.Intent
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.Plan
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import org.json.JSONObject
import rx.Single

class BranchHelper {

    fun createBranchLink(plan: Plan, channel: String = "generic"): Single<String> {
        // The Branch request runs only when the Single is subscribed, and each subscription asks
        // for a new link.
        return Single.create { subscriber ->
            BranchUniversalObject()
                    .setCanonicalIdentifier("plans/${plan.planId}")
                    .setTitle(plan.what)
                    .setContentDescription("by ${plan.creator.getDisplayName()}")
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE)
                    .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE)
                    .setContentMetadata(ContentMetadata().addCustomMetadata("plan_id", plan.planId))
                    .generateShortUrl(AppContext.get(), LinkProperties().setChannel(channel).setFeature("sharing"),
                            object : Branch.BranchLinkCreateListener {
                                override fun onLinkCreate(url: String?, error: BranchError?) {
                                    // A Branch error is surfaced as an IllegalStateException
                                    // carrying Branch's message, and no url is emitted.
                                    if (error != null) {
                                        subscriber.onError(IllegalStateException(error.message))
                                        return
                                    }

                                    subscriber.onSuccess(url)
                                }
                            })
        }
    }

    fun createIntentForReferringParams(context: Context, params: JSONObject, joinAutomatically: Boolean = false): Intent? {
        var intent: Intent? = null
        // plan_hash is checked first, so when both keys are present the token wins and plan_id is
        // ignored.
        when {
            params.has("plan_hash") -> {
                val planToken = params.getString("plan_hash")
                // Only the token path passes joinAutomatically on to the details screen.
                intent = PlanDetailsActivityIntentBuilder()
                        .planToken(planToken)
                        .shouldJoinPlanAutomatically(joinAutomatically)
                        .build(context)
            }

            // plan_id is used only while a session exists; without a session, or with neither key,
            // the method returns null.
            params.has("plan_id") && SessionManager.sharedInstance.hasSession() -> {
                val planId = params.getString("plan_id")
                intent = PlanDetailsActivityIntentBuilder()
                        .planId(planId)
                        .build(context)
            }
        }

        return intent
    }
}
