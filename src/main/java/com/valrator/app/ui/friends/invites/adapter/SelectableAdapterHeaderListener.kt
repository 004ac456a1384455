/*
 * Header callbacks, keyed by group index, that show, click and reflect a select-all control.
 */
package com.valrator.app.ui.friends.invites.adapter

interface SelectableAdapterHeaderListener {
    fun shouldSelectAllBeVisible(group: Int): Boolean
    fun onSelectAllClicked(group: Int, selectAll: Boolean)
    fun areAllItemsInGroupSelected(group: Int): Boolean
}
