/*
 * Shows PlanInfo items as PlanCardView rows in a recycler list. addNewPlans merges an incoming
 * list into the current data, matching entries by plan equality through PlanInfo. updatedItem
 * swaps a single plan, matched by planId, and refreshes only its row.
 */
package com.valrator.app.ui.plan.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sellevex.toolkit.adapters.BaseItemViewHolder
import com.sellevex.toolkit.adapters.BaseRecyclerListAdapter
import com.valrator.app.R
import com.valrator.app.gui.views.layouts.PlanCardView
import com.valrator.model.models.Plan

import timber.log.Timber

class TimelineAdapter : BaseRecyclerListAdapter<BaseItemViewHolder, PlanInfo>() {

    /**
     * Every entry with the same planId is replaced and its new flag cleared, and only those rows
     * are redrawn.
     */
    fun updatedItem(plan: Plan) {
        for (i in 0 until data.size) {
            if (getItem(i).plan.planId == plan.planId) {
                Timber.e("plan : %s", plan.planId)
                data[i] = PlanInfo(plan, false)
                notifyItemChanged(i)
            }
        }
    }

    override fun createHolderView(context: Context, viewGroup: ViewGroup,
                                  i: Int): BaseItemViewHolder {
        var holder: BaseItemViewHolder? = null
        if (i == VIEW_TYPE_LOAD_MORE) {
            holder = PlanViewHolder(LayoutInflater.from(context).inflate(R.layout.tpm_layout_loading_more_view, viewGroup, false))
        } else {
            holder = PlanViewHolder(PlanCardView(context))
        }
        return holder
    }

    override fun bindViewHolder(planViewHolder: BaseItemViewHolder, context: Context, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            val item = getItem(position)
            // The cast holds because createHolderView wraps a PlanCardView for every item type
            // except loading-more.
            val view = planViewHolder.rootView as PlanCardView
            view.setPlan(item.plan)
            view.setBackgroundResource(R.drawable.tpm_selector_button_transparent_grey)
        }
    }

    /**
     * The data is copied, never changed in place. A matched entry is replaced where it stands, an
     * unmatched one is appended, and existing entries absent from planList remain. Example: data
     * [A, B] with incoming [B', C] becomes [A, B', C].
     */
    fun addNewPlans(planList: List<PlanInfo>) {
        val newList = ArrayList<PlanInfo>()
        newList.addAll(data)

        for (plan in planList) {
            val indexOf = newList.indexOf(plan)
            if (indexOf == -1) {
                newList.add(plan)
            } else {
                newList[indexOf] = plan
            }
        }
        // The whole list is redrawn because entries may have been both replaced and added.
        data = newList
        notifyDataSetChanged()
    }

    class PlanViewHolder(itemView: View) : BaseItemViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_ITEM
    }

    companion object {
        private val VIEW_TYPE_ITEM = 1
        private val VIEW_TYPE_LOAD_MORE = 2
    }
}
