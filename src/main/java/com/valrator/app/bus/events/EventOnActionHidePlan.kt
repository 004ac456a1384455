/*
 * Event object carrying the Plan that a hide action targets.
 */
package com.valrator.app.bus.events

import com.valrator.model.models.Plan

class EventOnActionHidePlan(val plan: Plan)
