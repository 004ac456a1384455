/*
 * Bus event that carries the id of a user who logged in; the id may be null.
 */
package com.valrator.basemodule.bus.events;

public class EventUserLogin {
    private final Integer mUserId;
    public EventUserLogin(Integer userId) { mUserId = userId; }
    public Integer getUserId() { return mUserId; }
}
