/*
 * Builds a Location with a random city, a stub country, a random update date and random
 * coordinates from the nested CoordinatesStub.
 */
package com.valrator.model.models.stubs

import com.sellevex.toolkit.generators.RandomUtil
import com.valrator.model.models.Country
import com.valrator.model.models.Location

import org.joda.time.DateTime

class LocationStub : Location() {

    init {

        city = RandomUtil.randomString(10)
        coordinates = CoordinatesStub()
        country = Country.stub()
        updatedDateTime = DateTime(RandomUtil.randomDate())

    }

    class CoordinatesStub : Location.Coordinates() {

        init {
            // Latitude and longitude each span one degree, so every generated point lies inside
            // one small box.
            lat = RandomUtil.randomDouble(50.3, 51.3)
            lng = RandomUtil.randomDouble(3.3, 4.3)
        }

    }
}
