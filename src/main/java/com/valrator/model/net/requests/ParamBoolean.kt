/*
 * Wraps a Boolean so that toString gives "1" for true and "0" for false.
 */
package com.valrator.model.net.requests

class ParamBoolean(private val value: Boolean) {

    override fun toString(): String {
        return if (value)
            "1"
        else
            "0"
    }

}
