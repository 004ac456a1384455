/*
 * Per-item selection callbacks; `in R` lets a listener for a supertype accept subtype items.
 */
package com.valrator.app.ui.friends.invites.adapter

interface SelectableAdapterItemSelectionListener<in R> {
    fun onSelectionChanged(item: R, selected: Boolean)
    fun isSelected(item: R): Boolean
    fun isDisabled(item: R): Boolean
}
