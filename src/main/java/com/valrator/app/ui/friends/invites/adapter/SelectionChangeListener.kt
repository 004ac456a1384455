/*
 * A single callback that signals a selection changed, without saying what changed.
 */
package com.valrator.app.ui.friends.invites.adapter

interface SelectionChangeListener {
    fun onSelectionChanged()
}
