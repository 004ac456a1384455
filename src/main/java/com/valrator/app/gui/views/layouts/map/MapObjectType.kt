/*
 * Marks a MapObject as a contact or a place, and MapObject parcels it by ordinal.
 */
package com.valrator.app.gui.views.layouts.map

enum class MapObjectType {

    PERSON, PLACE
}
