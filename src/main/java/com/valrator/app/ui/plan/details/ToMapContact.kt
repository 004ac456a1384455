/*
 * Casts an invitee to Contact; a null or non-Contact invitee makes the cast throw.
 */
package com.valrator.app.ui.plan.details

import com.valrator.model.models.Contact
import com.valrator.model.models.UserInvitee

object ToMapContact : (UserInvitee?) -> Contact {
    override fun invoke(invitee: UserInvitee?) = invitee as Contact
}
