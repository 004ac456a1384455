/*
 * Bus event with no data; posting it alone signals that plan editing has begun.
 */
package com.valrator.businessmodel.bus.events;

public class EventPlanEditionStarted {
    public EventPlanEditionStarted(){}
}
