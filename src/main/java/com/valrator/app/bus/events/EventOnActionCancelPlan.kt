/*
 * Event object carrying the Plan that a cancel action targets.
 */
package com.valrator.app.bus.events

import com.valrator.model.models.Plan

class EventOnActionCancelPlan(val plan: Plan)
