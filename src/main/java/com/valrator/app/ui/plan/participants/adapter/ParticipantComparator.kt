/*
 * Orders plan invitees for display: the plan creator first when an id is given, then by response
 * rank, then alphabetically by display name. The ranks run confirmed, maybe, seen, delivered,
 * invited, refused, unknown. Pending invitations are split into seen, delivered and plain invited
 * by whether lastAccess or deliveredAt is set, the same rule ParticipantView uses for its badges.
 */
package com.valrator.app.ui.plan.participants.adapter

import com.valrator.model.models.BasePlan
import com.valrator.model.models.UserInvitee
import org.joda.time.DateTime
import java.util.Comparator

class ParticipantComparator(val creatorUserId: Int? = null) : Comparator<UserInvitee> {

    /**
     * Ranks are compared ascending, so a lower number sorts earlier.
     */
    companion object {
        private const val STATUS_CONFIRMED = 1
        private const val STATUS_MAYBE = 2
        private const val STATUS_SEEN = 3
        private const val STATUS_DELIVERED = 4
        private const val STATUS_INVITED = 5
        private const val STATUS_REFUSED = 6
        private const val STATUS_UNKNOWN = 7
    }

    private fun statusInt(invitationStatus: BasePlan.InvitationStatus?, lastAccess: DateTime?, deliveredTime: DateTime?) : Int {
        return when(invitationStatus) {
            null -> STATUS_UNKNOWN
            BasePlan.InvitationStatus.CONFIRMED -> STATUS_CONFIRMED
            BasePlan.InvitationStatus.MAYBE -> STATUS_MAYBE
            BasePlan.InvitationStatus.REFUSED -> STATUS_REFUSED
            // lastAccess is checked before deliveredAt, so an invite with both set ranks as seen
            // (3).
            BasePlan.InvitationStatus.INVITED -> if (lastAccess != null) STATUS_SEEN else if (deliveredTime != null) STATUS_DELIVERED else STATUS_INVITED
        }
    }

    override fun compare(a: UserInvitee?, b: UserInvitee?): Int {
        // Creator checks run before ranks, so a creator who refused still sorts above a confirmed
        // guest.
        if (a?.userId != null && creatorUserId != null && a.userId == creatorUserId) {
            return -1
        }
        if (b?.userId != null && creatorUserId != null && b.userId == creatorUserId) {
            return 1
        }
        val statusA = statusInt(a?.invitationStatus, a?.lastAccess, a?.deliveredAt)
        val statusB = statusInt(b?.invitationStatus, b?.lastAccess, b?.deliveredAt)
        // Example: CONFIRMED (1) against an invited, never delivered guest (5) gives a negative
        // result, so the confirmed one comes first.
        val statusComparison = statusA.compareTo(statusB)
        // Equal ranks fall back to displayName, with a null entry placed before a non-null one;
        // two confirmed guests Ana and Ben compare by name, Ana first.
        if (statusComparison == 0) {
            if (a == null) return -1
            if (b == null) return 1
            return a.displayName.compareTo(b.displayName)
        }
        return statusComparison
    }
}
