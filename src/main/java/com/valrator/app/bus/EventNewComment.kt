package com.valrator.app.bus

import com.valrator.model.models.Comment

/**
 * Comment added to a plan
 */
class EventNewComment(val comment: Comment, val planId: String)
