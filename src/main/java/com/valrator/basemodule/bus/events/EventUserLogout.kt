package com.valrator.basemodule.bus.events

/**
 * Post this when user initiates logout , any view/viewmodel can subscribe to it and act
 * */
class EventUserLogout
