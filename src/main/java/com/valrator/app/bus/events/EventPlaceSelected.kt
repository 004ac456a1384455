package com.valrator.app.bus.events

import com.valrator.model.models.Place

/**
 * Place selected
 */
class EventPlaceSelected(val place: Place?)
