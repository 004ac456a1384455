/*
 * Builds a Contact holding only a random id, a random username and the same fixed picture URL that
 * UserAccountStub uses.
 */
package com.valrator.model.models.stubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.models.Contact

class UserBaseStub : Contact() {

    init {

        pictureUrl = "https://encrypted-tbn1.gstatic.com/images?q=tbn:ANd9GcT36LhpBISzPgfWqfipboyRaCZ-uGpkVoh-LEShYhtOjyWZvUXa"
        userId = RandomUtil.randomInt()
        setUsername(RandomUtil.randomString(20))

    }

}
