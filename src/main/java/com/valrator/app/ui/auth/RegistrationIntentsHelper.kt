/*
 * Builds the intent for each step of the sign-up flow. It carries a plan token from the current
 * activity's intent to each next screen, so the token survives the whole chain. Every builder
 * reads the token through planToken at call time. buildHomeIntent ends the flow: with a token it
 * opens that plan's details and joins it, and without one it opens the main screen.
 */
package com.valrator.app.ui.auth

import android.app.Activity
import android.content.Intent

import com.valrator.app.gui.activities.MainActivity
import com.valrator.app.ui.auth.onboarding.OnBoardingActivity
import com.valrator.app.ui.auth.profile.CreateAccountActivityIntentBuilder
import com.valrator.app.ui.auth.register.RegisterPhoneActivityIntentBuilder
import com.valrator.app.ui.auth.verify.VerifyPhoneActivityIntentBuilder
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder

class RegistrationIntentsHelper(
        private val activity: Activity) {
    /**
     * Re-read from the activity's current intent on every access; null when the extra is absent.
     */
    val planToken: String?
        get() = activity.intent.getStringExtra(EXTRA_PLAN_TOKEN)

    /**
     * With the default null, the token of this activity is attached, if it has one.
     */
    fun buildRegisterPhoneIntent(planToken: String? = null): Intent =
            RegisterPhoneActivityIntentBuilder().build(activity).apply {
                (planToken ?: this@RegistrationIntentsHelper.planToken)?.let {
                    putExtra(EXTRA_PLAN_TOKEN, it)
                }
            }

    fun buildVerifyPhoneIntent(phoneNumber: String): Intent =
            VerifyPhoneActivityIntentBuilder().phoneNumber(phoneNumber).build(activity).apply {
                planToken?.let {
                    putExtra(EXTRA_PLAN_TOKEN, planToken)
                }
            }

    fun buildOnboardingIntent(): Intent =
            Intent(activity, OnBoardingActivity::class.java).apply {
                planToken?.let {
                    putExtra(EXTRA_PLAN_TOKEN, planToken)
                }
            }

    fun buildCreateAccountIntent(providerId: String?, phoneNumber: String?): Intent =
            CreateAccountActivityIntentBuilder(providerId, phoneNumber).build(activity).apply {
                planToken?.let {
                    putExtra(EXTRA_PLAN_TOKEN, planToken)
                }
            }

    /**
     * With a token, the flow ends on that plan's details screen, set to join the plan
     * automatically; without one, MainActivity.createIntent supplies the fallback.
     */
    fun buildHomeIntent(): Intent {
        val homeIntent = planToken?.let { PlanDetailsActivityIntentBuilder()
                .planToken(it)
                .shouldJoinPlanAutomatically(true)
                .build(activity) }
        return homeIntent
                ?: MainActivity.createIntent(activity)
    }

    companion object {
        /**
         * The same key is used for reading and writing, so a token put here by any builder is
         * found by the helper of the next activity.
         */
        private const val EXTRA_PLAN_TOKEN = "planToken"
    }
}
