/*
 * Entry screen that decides where the app starts. On each start it initializes a Branch session
 * with the launching intent's data. If referral parameters or, failing that, a deep link yield an
 * intent, that content opens. Otherwise the user goes to the main screen, or to login when there
 * is no session. Once the Branch callback runs, every path finishes the splash.
 */
package com.valrator.app.ui.splash

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import com.valrator.app.gui.activities.MainActivity
import com.valrator.app.gui.activities.UserConnectionActivity
import com.valrator.app.helpers.BranchHelper
import com.valrator.app.helpers.DeepLinksHelper
import com.valrator.model.managers.SessionManager
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject
import timber.log.Timber

class SplashActivity : AppCompatActivity() {

    override fun onNewIntent(intent: Intent?) {
        // Keeps the newest intent so the next onStart passes its data to Branch instead of the
        // original launch data.
        this.intent = intent
    }

    override fun onStart() {
        super.onStart()
        Branch.getInstance().initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {

                if (error == null) {
                    // A false result means no target was found, so the default start flow runs.
                    if (!handleReferringParams(referringParams!!)) {
                        onClearStart()
                    }
                } else {
                    Timber.i(error.message)
                    onClearStart()
                }
            }
        }, intent.data, this)
    }

    private fun handleReferringParams(referringParams: JSONObject): Boolean {

        // Branch referral parameters take priority; the deep link from the activity's own intent
        // is only tried when they produce no intent.
        val intent = BranchHelper()
                .createIntentForReferringParams(this, referringParams)
                ?: DeepLinksHelper().createIntentForDeepLink(this, getIntent())

        intent?.let {
            Timber.d("Application has referring params. Opening content")
            startActivity(intent)
            finish()
            return true
        }

        return false
    }

    private fun onClearStart() {

        // When the splash sits on top of an existing task, it just closes and reveals what is
        // already running.
        if (!isTaskRoot) {
            finish()
            return
        }

        // It's called as a new task or user has no access token
        if (!SessionManager.sharedInstance.hasSession()) {
            Timber.d("Application has no referring params. No session available. Starting login")

            launchLoginActivity()

            finish()
            return
        }

        Timber.d("Application has no referring params. Opening default activity")
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    private fun launchLoginActivity() {
        startActivity(UserConnectionActivity.createIntent(this).apply {
            // Clearing the task removes the splash and any older activities, so Back does not
            // return to them from login.
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        // Passing 0 for both animations makes the switch to login appear without a transition.
        overridePendingTransition(0, 0)
    }
}
