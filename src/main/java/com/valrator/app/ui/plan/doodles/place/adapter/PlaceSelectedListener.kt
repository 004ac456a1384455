/*
 * The adapter passes this to each place row to report selections and clicks.
 */
package com.valrator.app.ui.plan.doodles.place.adapter

import com.valrator.model.models.Place

internal interface PlaceSelectedListener {
    fun onPlaceSelected(place: Place)

    fun onPlaceClicked(place: Place)
}
