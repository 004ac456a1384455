/*
 * Builds a UserAccount with a random id, username and names, and a fixed picture URL. It also gets
 * its own LocationStub, so each account carries a generated location.
 */
package com.valrator.model.models.stubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.models.UserAccount

class UserAccountStub : UserAccount() {

    init {

        pictureUrl = "https://encrypted-tbn1.gstatic.com/images?q=tbn:ANd9GcT36LhpBISzPgfWqfipboyRaCZ-uGpkVoh-LEShYhtOjyWZvUXa"
        userId = RandomUtil.randomInt()
        setUsername(RandomUtil.randomString(20))
        location = LocationStub()
        firstName = RandomUtil.randomString(20)
        lastName = RandomUtil.randomString(20)

    }
}
