package com.valrator.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.valrator.businessmodel.managers.LocaleManager
import com.valrator.businessmodel.managers.user.UserManager

import timber.log.Timber

/**
 * [BroadcastReceiver] for time zone changed event.
 * We'll update the current user when the time zone is changed on his device.
 */

class TimeZoneReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (intent.action != Intent.ACTION_TIMEZONE_CHANGED) {
            return
        }

        val userManager = UserManager.getInstance()
        //Make sure the user is connected
        if (!userManager.isConnected) {
            return
        }

        // Fetches the account, overwrites its time zone with the device's current one, then saves
        // it. A failure is only logged and is never retried.
        userManager.connectedUser.flatMap { account ->
            account.timeZone = LocaleManager.getInstance().userTimeZoneID
            userManager.editAccount(account)
        }
                .subscribe({ success ->
                    if (success!!) {
                        Timber.d("User time zone updated successfully")
                    }
                }) { throwable -> Timber.e(throwable, "Cannot update user timezone") }
    }
}
