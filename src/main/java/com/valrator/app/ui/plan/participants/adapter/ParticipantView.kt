/*
 * A list row that inflates the participant layout into itself and fills it from a UserInvitee
 * through bind. bind sets the name, an avatar with an initials placeholder, an invitation status
 * badge and an optional last-seen line. The badge text, colors and background follow the
 * invitation status. Pending invites show as seen or delivered by the same lastAccess and
 * deliveredAt rules ParticipantComparator ranks by, and the creator gets its own label when its id
 * is passed. Each bind first resets the badge color, background and visibility, so it can be
 * called again on the same view.
 */
package com.valrator.app.ui.plan.participants.adapter

import android.annotation.TargetApi
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.devspark.robototextview.widget.RobotoTextView
import com.valrator.app.R
import com.valrator.app.gui.views.drawables.TextDrawable
import com.valrator.app.gui.views.widgets.RoundedUrlImageView
import com.valrator.model.models.BasePlan
import com.valrator.model.models.UserInvitee
import android.widget.TextView

class ParticipantView : LinearLayout {

    /**
     * Serves the one-, two- and three-argument view constructors used from code and XML inflation;
     * both constructors inflate the layout at once.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Suppress("UNUSED_PARAMETER")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    /**
     * Child lookups are deferred until first use, which happens in bind after init has inflated
     * the layout.
     */
    private val userNameView by lazy { findViewById<RobotoTextView>(R.id.userNameView) }
    private val userImageView by lazy { findViewById<RoundedUrlImageView>(R.id.userImageView) }
    private val invitationStatusView by lazy { findViewById<TextView>(R.id.invitationStatusView) }
    private val lastSeenView by lazy { findViewById<TextView>(R.id.lastSeenView) }

    private fun init(attrs: AttributeSet?) {
        // attachToRoot is true, so the layout's children sit directly under this view and the
        // view lookups above find them.
        LayoutInflater.from(context).inflate(R.layout.tpm_layout_plan_participant, this, true)
    }

    fun bind(invitee: UserInvitee, creatorUserId: Int?) {
        val context = userNameView.context

        userNameView.text = invitee.displayName
        // The initials drawable serves both as the placeholder while loading and as the fallback
        // passed to setUrl.
        val userPlaceHolder = TextDrawable(invitee.initials)
        userImageView.setPlaceHolder(userPlaceHolder)
        userImageView.setUrl(invitee.pictureUrl, userPlaceHolder)
        // Badge state is reset first; without it a color, background or hidden state from an
        // earlier bind could remain on branches that do not set them.
        invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_text_white))
        invitationStatusView.background = null
        invitationStatusView.visibility = View.VISIBLE
        if (invitee.invitationStatus != null) {
            when (invitee.invitationStatus) {
                BasePlan.InvitationStatus.MAYBE -> {
                    invitationStatusView.setText(R.string.tpm_plan_user_invitation_status_maybe)
                    val invitationMaybeBg = ContextCompat.getDrawable(context, R.drawable.round_button_green)
                    invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_text_white))
                    // The green rounded drawable is tinted orange with SRC_OVER to mark a maybe
                    // answer.
                    invitationMaybeBg?.setColorFilter(ContextCompat.getColor(context, R.color.tpm_palette_orange), PorterDuff.Mode.SRC_OVER)
                    invitationStatusView.background = invitationMaybeBg
                }
                BasePlan.InvitationStatus.CONFIRMED -> {
                    // A confirmed invitee whose id matches the creator gets the creator label on
                    // the same green badge.
                    if (creatorUserId != null && invitee.userId == creatorUserId) {
                        invitationStatusView.setText(R.string.tpm_plan_user_invitation_status_creator)
                    } else {
                        invitationStatusView.setText(R.string.tpm_plan_user_invitation_status_confirmed)
                    }
                    val invitationConfirmedBg = ContextCompat.getDrawable(context, R.drawable.round_button_green)
                    invitationConfirmedBg?.setColorFilter(ContextCompat.getColor(context, R.color.tpm_palette_green), PorterDuff.Mode.SRC_OVER)
                    invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_text_white))
                    invitationStatusView.background = invitationConfirmedBg
                }
                BasePlan.InvitationStatus.REFUSED -> {
                    invitationStatusView.setText(R.string.tpm_plan_details_invitation_declined)
                    invitationStatusView.background = ContextCompat.getDrawable(context, R.drawable.invitation_status_declined)
                    invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_palette_grey))
                }
                else -> {
                    if (invitee.lastAccess != null) {
                        invitationStatusView.setText(R.string.tpm_plan_user_invitation_status_seen)
                        invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_palette_dark_blue))
                        invitationStatusView.background = ContextCompat.getDrawable(context, R.drawable.invitation_status_seen)
                    } else if (invitee.deliveredAt != null) {
                        invitationStatusView.setText(R.string.tpm_plan_user_invitation_status_delivered)
                        invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_palette_dark_blue))
                        invitationStatusView.background = ContextCompat.getDrawable(context, R.drawable.invitation_status_seen)
                    } else {
                        // INVISIBLE keeps the badge's space in the row, unlike the GONE used for
                        // the last-seen line.
                        invitationStatusView.visibility = View.INVISIBLE
                    }
                }
            }
        } else if (invitee.lastAccess != null) {
            invitationStatusView.setText(R.string.tpm_plan_user_invitation_status_seen)
            invitationStatusView.setTextColor(ContextCompat.getColor(context, R.color.tpm_palette_dark_blue))
            invitationStatusView.background = ContextCompat.getDrawable(context, R.drawable.invitation_status_seen)
        } else {
            invitationStatusView.visibility = View.INVISIBLE
        }

        // The last-seen line is removed from the layout when there is no access time; the non-null
        // assertion below relies on this check.
        if (invitee.lastAccess != null) {
            val presentation = LastSeenDateTimePresentation()
            // The relative time, such as the today label plus 14:05, is inserted into the
            // tpm_plan_last_seen format string.
            lastSeenView.text = context.getString(R.string.tpm_plan_last_seen, presentation.getRelativeLastSeenTime(invitee.lastAccess!!))
            lastSeenView.visibility = View.VISIBLE
        } else {
            lastSeenView.visibility = View.GONE
        }
    }
}
