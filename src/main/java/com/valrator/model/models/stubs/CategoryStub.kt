/*
 * Builds a Category whose constructor sets a random id, a random name and a fixed picture URL.
 */
package com.valrator.model.models.stubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.models.Category

class CategoryStub : Category() {

    init {
        categoryId = RandomUtil.randomInt()
        name = RandomUtil.randomString(12)
        pictureUrl = "http://i.ytimg.com/vi/ZMzCTLYtt-Q/maxresdefault.jpg"
    }

}
