/*
 * Turns a plan's votes into one line of voter names for display. Votes from the session user,
 * matched by user id, are left out of the names. When the caller says that user voted, a localized
 * entry is placed first instead.
 */
package com.valrator.app.ui.plan.doodles

import android.content.Context
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.Vote
import kotlin.jvm.JvmOverloads

class VotesPresentation  {
    private val context: Context
    private val sessionManager: SessionManager

    constructor(
            context: Context = AppContext.get(),
            sessionManager: SessionManager = SessionManager.sharedInstance
    ) {
        this.context = context
        this.sessionManager = sessionManager
    }

    @JvmOverloads
    fun formatVotes(
            currentUserVoted: Boolean,
            votes: List<Vote>,
            separator: String = ", "): String? {

        // distinctBy keeps one entry per user, so two votes by one user and one by another give
        // two names, such as "Ann L., Bob K.".
        var votesString =
                votes
                        .asSequence()
                        .filter { vote -> vote.userId != sessionManager.userId }
                        .distinctBy { vote -> vote.userId }
                        .map { vote -> PersonNamePresentation(vote.firstName, vote.lastName) }
                        .map { presentation -> presentation.shortDisplayName }
                        .joinToString (separator = separator)

        // Dropping an empty names string leaves only the localized entry, with no trailing
        // separator.
        if (currentUserVoted) {
            votesString =
                    listOf(
                            context.getString(R.string.tpm_you),
                            votesString
                    )
                    .asSequence()
                    .filter { str -> !str.isEmpty() }
                    .joinToString(separator=separator)
        }

        if (votesString.isEmpty()) {
            return null
        }

        return votesString
    }
}
