/*
 * Filter predicate that is true for any contact whose id differs from the plan creator's id.
 */
package com.valrator.app.ui.plan.details

import com.valrator.model.models.Contact
import com.valrator.model.models.Plan

class IsNotCreator(
        private val plan: Plan
) : (Contact) -> Boolean {
    override fun invoke(contact: Contact) = contact.contactId != plan.creator?.contactId
}
