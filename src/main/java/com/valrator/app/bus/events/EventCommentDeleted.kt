package com.valrator.app.bus.events

/**
 * Comment deleted
 */
class EventCommentDeleted(val commentId: Int)
