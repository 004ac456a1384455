/*
 * Selects which menu builder showAlertMenu uses: attending, maybe, or cannot attend.
 */
package com.valrator.app.ui.plan.alerts

enum class DoodlesAlertMenuType {
    IM_IN,
    MAYBE,
    I_CANT
}
