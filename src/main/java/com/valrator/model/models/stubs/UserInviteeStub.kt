/*
 * Builds a UserInvitee with a random username, id, optional picture, invitation status and a
 * LocationStub.
 */
package com.valrator.model.models.stubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.BasePlan
import com.valrator.model.models.UserInvitee

class UserInviteeStub : UserInvitee() {

    init {
        setUsername(RandomUtil.randomString(12))

        // With a session, the invitee takes the session user's id only when randomInt(0, 4)
        // returns 1. Without a session, ids stay in the small randomInt(0, 12) range.
        userId = if (SessionManager.sharedInstance.hasSession()) {
            if (RandomUtil.randomInt(0, 4) == 1) {
                 SessionManager.sharedInstance.userId
            } else {
                RandomUtil.randomInt()
            }
        } else {
            RandomUtil.randomInt(0, 12)
        }

        // A random boolean decides whether the picture is null, so invitees both with and without
        // a picture are produced.
        pictureUrl = if (RandomUtil.randomBoolean()) null else "https://encrypted-tbn1.gstatic.com/images?q=tbn:ANd9GcRydIVEyEtZyE_ECtOjrkMIUTbWAX-gfPrqSoQCC6cYNvSxULyB"
        invitationStatus = RandomUtil.randomObject(*BasePlan.InvitationStatus.values())
        location = LocationStub()
    }

}
