/*
 * Builds a Plan filled with random text, counts, invitees, voters and invitation status. Creator,
 * invitees and voters come from the sibling stubs. The creator can take the signed-in user's id
 * from SessionManager.
 */
package com.valrator.model.models.stubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.BasePlan
import com.valrator.model.models.Place
import com.valrator.model.models.Plan

import org.joda.time.DateTime

class PlanStub : Plan() {

    init {

        // The spread array lets randomObject pick one of six fixed activity phrases.
        what = RandomUtil.randomObject(*arrayOf("Le One Man Show ou le théâtre d'impro.",
                "Aller boire un verre entre amis",
                "Sortir en boite",
                "Jouer a une partie de jeu d'echec",
                "Manger un bout",
                "Faire du patin à roulette"))

        commentCount = RandomUtil.randomInt(0, 120)

        voteCount = RandomUtil.randomInt(0, 120)

        val creator = UserBaseStub()
        // Sometimes make the current user the creator
        val userId = SessionManager.sharedInstance.userId
        // With no session user id, the creator always keeps its random id. Otherwise a random
        // boolean decides whether it takes the session id.
        if (userId != null && RandomUtil.randomBoolean()) {
            creator.userId = userId
        }

        this.creator = creator

        place = Place.stub()
        planDateTime = DateTime.now()
        planId = RandomUtil.randomString(8)
        updatedDateTime = DateTime.now()
        userInvitationStatus = RandomUtil.randomObject(*BasePlan.InvitationStatus.values())
        // Invitees are wrapped in a mutable ArrayList whose size comes from randomInt(0, 19).
        invitedUserList = ArrayList(Array(RandomUtil.randomInt(0, 19)) { _ -> UserInviteeStub() }.asList())
        hasVoted = RandomUtil.randomBoolean()
        // Voters, by contrast, go into a read-only list sized by randomInt(0, 5).
        votersList = listOf(*(Array(RandomUtil.randomInt(0, 5)) { _ -> UserBaseStub() }))

    }

}
