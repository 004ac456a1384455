/*
 * Receives clicks on the place and time more buttons.
 */
package com.valrator.app.ui.plan.alerts

interface AlertMenuActionListener {

    fun onPlaceMoreButtonClicked()

    fun onTimeMoreButtonClicked()

}
