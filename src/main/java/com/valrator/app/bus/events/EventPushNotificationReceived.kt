package com.valrator.app.bus.events

/**
 * Push notification received
 */
class EventPushNotificationReceived(val planId: String?)
