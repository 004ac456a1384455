/*
 * Displays a plan's proposed dates as a RecyclerView list, one PlanDateView row per date,
 * optionally followed by an add-date row. getItemCount and getItemViewType share one rule: the
 * extra row exists only when select mode is off and showAddOption is on, and it always sits at the
 * last position. Each date row receives the plan, its date, the select-mode flag and the current
 * selection listener. The add row forwards taps to addPlanDateListener.
 */
package com.valrator.app.ui.plan.doodles.time.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valrator.app.R
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanDate
import org.joda.time.DateTime

class ProposedDateAdapter(private var plan: Plan) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var addPlanDateListener: AddPlanDateListener? = null
    private var dateSelectedListener: DateSelectedListener? = null
    var proposedDates: List<PlanDate>? = null
        private set
    /**
     * Setting these flags does not notify the adapter, so callers must trigger a refresh before
     * the item count and view types change on screen.
     */
    var isSelectMode = false
    var showAddOption = true

    fun setDateSelectedListener(dateSelectedListener: DateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener
        notifyDataSetChanged()
    }

    private fun setProposedDates(proposedDates: List<PlanDate>) {
        this.proposedDates = proposedDates
    }

    fun setProposedDates(plan: Plan, proposedDates: List<PlanDate>) {
        this.plan = plan
        this.proposedDates = proposedDates
        notifyDataSetChanged()
    }

    /**
     * Seconds and milliseconds are zeroed on both sides, so 10:30:45.120 matches a proposed
     * 10:30:00.000. Joda DateTime equality also compares chronology and time zone.
     */
    fun hasDate(dateTime: DateTime): Boolean = (proposedDates ?: emptyList())
            .map { it.planDate.withMillisOfSecond(0).withSecondOfMinute(0) }
            .contains(dateTime.withMillisOfSecond(0).withSecondOfMinute(0))

    override fun getItemViewType(position: Int): Int = if (isSelectMode || !showAddOption || position != itemCount - 1) {
        VIEW_TYPE_PLAN_PLACE
    } else {
        VIEW_TYPE_ADD_PLACE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when {
                // Any type other than the date-row type gets the add-date layout.
                viewType != VIEW_TYPE_PLAN_PLACE -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.tpm_list_item_add_plan_date, parent, false)
                    AddDateViewHolder(itemView = view)
                }
                else -> {
                    val view = PlanDateView(parent.context)
                    ProposedPlaceViewHolder(rootView = view)
                }
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType: Int = this.getItemViewType(position)
        when (itemViewType) {
            VIEW_TYPE_PLAN_PLACE -> {
                // The !! holds because date rows only occur at indexes below proposedDates.size.
                // The add row, if shown, sits at index size.
                val date: PlanDate = this.proposedDates!![position]
                val dateHolder = holder as ProposedPlaceViewHolder
                dateHolder.rootView.setDateSelectedListener(dateSelectedListener)
                dateHolder.rootView.setDate(plan, date, isSelectMode)
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return (proposedDates?.size ?: 0) + if (isSelectMode || !showAddOption) 0 else 1
    }

    inner class AddDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<View>(R.id.actionAddPlace).setOnClickListener {
                addPlanDateListener?.onAddPlanDateClicked()
            }
        }
    }

    inner class ProposedPlaceViewHolder(val rootView: PlanDateView) : RecyclerView.ViewHolder(rootView)

    companion object {
        private val VIEW_TYPE_PLAN_PLACE = 0
        private val VIEW_TYPE_ADD_PLACE = 1
    }
}
