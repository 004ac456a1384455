/*
 * Handles the result of the fine-location request on the plan details screen. On grant it resumes
 * sending the location through the fragment. On permanent denial it shows an alert, and confirming
 * that alert opens the app's system settings. The fragment is reached through the
 * RequestLocationPermission that created this listener.
 */
package com.valrator.app.ui.plan.details

import android.app.Activity

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.valrator.app.R
import com.valrator.app.utils.IntentSettingsApp
import com.valrator.app.utils.ShowAlert

class LocationPermissionListener(
        private val requestLocation: RequestLocationPermission
): PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse) {

        requestLocation.fragment.sendLocationWithPermissionChecked()
    }


    override fun onPermissionDenied(response: PermissionDeniedResponse) {

        // Only a permanent denial takes the settings route, because the system will no longer show
        // the prompt; an ordinary denial does nothing here.
        if (response.isPermanentlyDenied) {

            val showAlertFunc = ShowAlert(object : ShowAlert.CallbackAlert {
                override fun onSuccess(success: Boolean) {

                    // A declined alert leaves the permission denied, with no further action.
                    if (success) {

                        IntentSettingsApp().intentSettingsApp(requestLocation.fragment.context as Activity)
                    }
                }
            })

            // Context is cast to Activity, so this needs the fragment attached to an activity.
            showAlertFunc.showAlert(requestLocation.fragment.context as Activity,
                    requestLocation.fragment.getString(R.string.tpm_runtime_permission_request_dialog_message_location),
                    requestLocation.fragment.getString(R.string.tpm_runtime_permission_request_dialog_title))
        }
    }

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest,
                                                    token: PermissionToken) {

        token.continuePermissionRequest()
    }
}
