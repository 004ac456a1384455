/*
 * Builds a Comment with a random message, a new UserAccountStub author and the current time.
 */
package com.valrator.model.models.stubs

import com.valrator.model.models.Comment

import org.apache.commons.lang3.RandomStringUtils
import org.joda.time.DateTime

class CommentStub : Comment() {

    init {

        // This draws 99 characters from the whole character range, so messages may hold
        // unprintable characters.
        commentMessage = RandomStringUtils.random(99)
        authorUser = UserAccountStub()
        createdDateTime = DateTime()

    }

}
