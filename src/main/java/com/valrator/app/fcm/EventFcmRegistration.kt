package com.valrator.app.fcm

/**
 * Result of FCM device registration
 */
class EventFcmRegistration(val isSuccess: Boolean)
