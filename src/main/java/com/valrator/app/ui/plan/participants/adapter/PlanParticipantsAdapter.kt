/*
 * Feeds a RecyclerView with a plan's invitees, sorted by ParticipantComparator using the creator's
 * user id, optionally followed by one trailing row for adding a participant. Item count, view type
 * and binding all assume that extra row sits at the last position, so each participant row maps
 * directly to a list index.
 */
package com.valrator.app.ui.plan.participants.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valrator.app.R
import com.valrator.model.models.Plan
import com.valrator.model.models.UserInvitee

class PlanParticipantsAdapter(private var plan: Plan) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_PLAN_PARTICIPANT = 0
        private const val VIEW_TYPE_ADD_PARTICIPANT = 1
    }

    /**
     * Receives taps from the trailing add row; while null, those taps do nothing.
     */
    var addPlanParticipantListener: AddPlanParticipantListener? = null

    var participants: List<UserInvitee>? = null
        set(value) {
            // Every assignment, including the one in init, stores a sorted copy and redraws the
            // whole list; assigning null leaves at most the add row.
            field = value?.sortedWith(ParticipantComparator(plan.creator.userId))
            notifyDataSetChanged()
        }

    /**
     * Decides whether the trailing add row exists; it starts true only when the plan's creator is
     * the connected user.
     */
    var showAddParticipantView = plan.isCreatorConnectedUser

    init {
        participants = plan.invitedUserList
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 participants and the add row shown, itemCount is 4, so only position 3 is the add
        // row.
        return if (position == itemCount - 1 && showAddParticipantView) {
            VIEW_TYPE_ADD_PARTICIPANT
        } else {
            VIEW_TYPE_PLAN_PARTICIPANT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than the participant type gets the add-row layout.
        return if (viewType != VIEW_TYPE_PLAN_PARTICIPANT) {
            AddDateViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.tpm_list_item_add_plan_participant, parent, false))
        } else {
            ParticipantViewHolder(ParticipantView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_PLAN_PARTICIPANT) {
            // Add-row positions never reach this line, so position is always a valid participant
            // index.
            val invite = participants!![position]
            (holder as ParticipantViewHolder).rootView.bind(invite, plan.creator?.userId)
        }
    }

    override fun getItemCount(): Int = (participants?.size ?: 0) + if (showAddParticipantView) 1 else 0

    inner class AddDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is read at click time rather than captured here, so a listener assigned
            // after the holder is created still gets the tap.
            itemView.findViewById<View>(R.id.actionAddParticipant).setOnClickListener {
                addPlanParticipantListener?.onAddPlanParticipantClicked()
            }
        }
    }

    inner class ParticipantViewHolder(val rootView: ParticipantView) : RecyclerView.ViewHolder(rootView)

}
