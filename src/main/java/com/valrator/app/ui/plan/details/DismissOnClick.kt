/*
 * Stateless dialog button callback that just dismisses the dialog, whichever button was pressed.
 */
package com.valrator.app.ui.plan.details

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissOnClick : MaterialDialog.SingleButtonCallback {
    override fun onClick(d: MaterialDialog, action: DialogAction) = d.dismiss()
}
