/*
 * Shows a plan's proposed places in a RecyclerView, optionally followed by one extra row offering
 * to add a place. That row exists only outside select mode and while showAddOption is true, and
 * itemCount and getItemViewType both apply this rule. Setting the list or the selection listener
 * calls notifyDataSetChanged. Each place row receives the current plan, listener and select mode
 * when it is bound.
 */
package com.valrator.app.ui.plan.doodles.place.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valrator.app.R
import com.valrator.model.models.Place
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanPlace

internal class ProposedPlaceAdapter(
        private var plan: Plan
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var addPlanPlaceListener: AddPlanPlaceListener? = null

    var isSelectMode: Boolean = false
    var showAddOption: Boolean = true

    private var placeSelectedListener: PlaceSelectedListener? = null

    /**
     * Null until setProposedPlaces is first called; the item count and hasPlace treat null as an
     * empty list.
     */
    var proposedPlaces: List<PlanPlace>? = null
        private set

    fun setPlaceSelectedListener(placeSelectedListener: PlaceSelectedListener) {
        this@ProposedPlaceAdapter.placeSelectedListener = placeSelectedListener
        notifyDataSetChanged()
    }

    /**
     * The plan and the list are replaced together, so rebound rows pair each place with its
     * matching plan.
     */
    fun setProposedPlaces(plan: Plan, proposedPlaces: List<PlanPlace>) {
        this@ProposedPlaceAdapter.plan = plan
        this@ProposedPlaceAdapter.proposedPlaces = proposedPlaces
        notifyDataSetChanged()
    }

    /**
     * Matches by placeId rather than by object; a different Place instance with a proposed id
     * returns true, and a null or empty list gives false.
     */
    fun hasPlace(place: Place) = proposedPlaces.orEmpty().map { it.place.placeId }.contains(place.placeId)

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the add row; e.g. with 3 places and the option on,
        // itemCount is 4 and position 3 is the add row.
        return if (isSelectMode || !showAddOption || position != itemCount - 1) {
            VIEW_TYPE_PLAN_PLACE
        } else {
            VIEW_TYPE_ADD_PLACE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_PLAN_PLACE -> ProposedPlaceViewHolder(PlanPlaceView(parent.context))
        else -> AddPlaceViewHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.tpm_list_item_add_plan_place, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_PLAN_PLACE) {
            // The add row, when present, takes the position after the list, so every place row's
            // position indexes a non-null list.
            val place = proposedPlaces!![position]

            val viewHolder = holder as ProposedPlaceViewHolder
            viewHolder.rootView.setPlaceSelectedListener(placeSelectedListener)
            viewHolder.rootView.setPlace(plan, place, isSelectMode)
        }
    }

    override fun getItemCount() = (proposedPlaces?.size ?: 0) + (if (isSelectMode || !showAddOption) 0 else 1)

    companion object {
        private const val VIEW_TYPE_PLAN_PLACE = 0
        private const val VIEW_TYPE_ADD_PLACE = 1
    }

    inner class ProposedPlaceViewHolder(val rootView: PlanPlaceView) : RecyclerView.ViewHolder(rootView)

    inner class AddPlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is read at click time, so a listener assigned after this row is created
            // is still used.
            itemView.findViewById<View>(R.id.actionAddPlace).setOnClickListener {
                addPlanPlaceListener?.onAddPlanPlaceClicked()
            }
        }
    }
}
