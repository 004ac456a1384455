/*
 * Shows activity types in a RecyclerView as autocomplete suggestions, driven by an MVP presenter.
 * When attached, the view asks the presenter for the unfiltered list. fetchActivityTypes stores a
 * query and fetches again with it. Each result reaches setData, which merges it with the first
 * list ever received, filters by the query prefix, drops repeated names, reorders through
 * orderResult and hands the result to the adapter. showContent shows or hides the plan editor's
 * autocomplete area, and item clicks go to the registered listener.
 */
package com.valrator.app.gui.views.layouts

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.hannesdorfmann.mosby3.mvp.layout.MvpFrameLayout
import com.sellevex.toolkit.adapters.OnListItemClickListener
import com.valrator.app.R
import com.valrator.app.gui.adapters.AutoCompleteAdapter
import com.valrator.app.gui.presenters.ActivityTypeListPresenter
import com.valrator.app.gui.views.mvpviews.ActivityTypeListMvpView
import com.valrator.model.models.ActivityType

/**
 * class that takes care of displaying the current list of activity types in a RecyclerView
 *
 * It handles :
 * <ul>
 *     <li>Order of the activities. We keep the user defined ones on top (sorted by order), then the ones with an order of -1, then the ones with an order time (sorted by it), then the remaining ones (sorted by order)</li>
 *     <li>An instance of <code>AutoCompleteAdapter</code> where all the data is set and updated</li>
 * </ul>
 *
 * @see com.valrator.app.gui.adapters.AutoCompleteAdapter
 */
class ActivityTypeListView : MvpFrameLayout<ActivityTypeListMvpView, ActivityTypeListPresenter>, ActivityTypeListMvpView {

    private lateinit var activityRecyclerView: RecyclerView

    private var autoCompleteAdapter: AutoCompleteAdapter? = null

    private var onAutoCompleteSelectedListener: OnAutoCompleteSelectedListener? = null

    /**
     * Optional; while it is null, showContent changes no visibility.
     */
    private var planEditorView: PlanEditorView? = null

    fun setPlanEditorView(view: PlanEditorView) {
        this.planEditorView = view
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.tpm_layout_activity_type_list_view, this, true)
        // In the layout editor this returns before the lateinit recycler view and the adapter are
        // set; onAttachedToWindow skips loading for the same reason.
        if (isInEditMode) {
            return
        }

        activityRecyclerView = findViewById(R.id.tpm_layout_activity_type_list_view_recycler_view)

        autoCompleteAdapter = AutoCompleteAdapter().apply {
            setOnListItemClickListener(object : OnListItemClickListener{
                override fun onListItemClick(view: View?, position: Int) {
                    // Clicks only arrive after the adapter has been assigned below, so the
                    // property is set by then.
                    val item = autoCompleteAdapter!!.getItem(position)
                    onAutoCompleteSelectedListener?.onAutoCompleteSelectedListener(item)
                }
            })
        }
        activityRecyclerView.adapter = autoCompleteAdapter
        activityRecyclerView.layoutManager = LinearLayoutManager(context)
    }


    override fun createPresenter() = ActivityTypeListPresenter()


    override fun showContent() {
        // A null list means setData has not run yet.
        activityTypeList ?: return
        if (planEditorView != null) {
            if (activityTypeList!!.isEmpty()) {
                planEditorView!!.setAutoCompleteViewVisibility(View.GONE)
            } else {
                planEditorView!!.setAutoCompleteViewVisibility(View.VISIBLE)
            }
        }
    }


    private var activityTypeList: List<ActivityType>? = null
    private var baseActivityTypeList: List<ActivityType>? = null
    private var query: String? = null

    override fun setData(data: List<ActivityType>) {
        // The base list is captured from the first setData call only, even if that list is empty.
        if (baseActivityTypeList == null) {
            baseActivityTypeList = data
        }
        // An empty result falls back to the base list; the !! holds because the base list was set
        // just above on the first call.
        var activityTypesList: MutableList<ActivityType> = (if (data.isEmpty()) {
            baseActivityTypeList
        } else {
            data
        })!!.toMutableList()
        if (query != null) {
            // startsWith is case-sensitive. For example, with query "Ru", data [Run, Rowing] and
            // base [Run, Rugby], this gives [Run], then the next line appends [Run, Rugby].
            activityTypesList = activityTypesList.filter { activityType -> activityType.name.startsWith(query!!) }.toMutableList()
            activityTypesList.addAll(baseActivityTypeList?.filter { activityType -> activityType.name.startsWith(query!!) } ?: emptyList())
        }
        // distinctBy keeps the first item for each name, so entries from data win over base
        // entries. The example above becomes [Run, Rugby].
        activityTypeList = activityTypesList.distinctBy { activityType -> activityType.name }.toMutableList()
        showContent()
        autoCompleteAdapter!!.setData(
                orderResult(activityTypeList?: emptyList()))
    }


    /**
     * Branches are checked in order, so a user-defined type with order -1 still lands in the first
     * bucket. For example, A(user), B(order -1), C(orderTime 5), D(orderTime 3) and E(no
     * orderTime) give A, B, D, C, E. The -1 bucket keeps its input order.
     */
    fun orderResult(list: List<ActivityType>) : List<ActivityType> {
        var userActivityType = arrayListOf<ActivityType>()
        var nonCustomizedOrder = arrayListOf<ActivityType>()
        var nonLastUsedOrder  = arrayListOf<ActivityType>()
        var notUsedActivityType  = arrayListOf<ActivityType>()
        list.forEach {activityType: ActivityType -> when {
            activityType.isUserDefinedActivity -> userActivityType.add(activityType)
            activityType.order == -1 -> nonCustomizedOrder.add(activityType)
            activityType.orderTime == null -> notUsedActivityType.add(activityType)
            else -> nonLastUsedOrder.add(activityType)
        }
        }

        if (userActivityType.size > 1) {
            userActivityType.sortBy { it.order }
        }
        if (notUsedActivityType.size > 1) {
            notUsedActivityType.sortBy { it.order }
        }
        if (nonLastUsedOrder.size > 1) {
            nonLastUsedOrder.sortBy { it.orderTime }
        }

        // Buckets are appended onto the user-defined list, which becomes the returned result.
        userActivityType.addAll(nonCustomizedOrder)
        userActivityType.addAll(nonLastUsedOrder)
        userActivityType.addAll(notUsedActivityType)

        return userActivityType
    }

    override fun loadData(pullToRefresh: Boolean) {
        // this.query is left unchanged, so a query stored earlier still filters the result inside
        // setData.
        presenter.fetchActivityType(null, pullToRefresh)
    }

    override fun showLoading(pullToRefresh: Boolean) {
    }

    override fun showError(e: Throwable, pullToRefresh: Boolean) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
        // Runs on every attach, so re-attaching the view fetches the list again.
        loadData(true)
    }

    fun fetchActivityTypes(query: String?, pullToRefresh: Boolean) {
        // The query is stored before the fetch so that setData filters the reply with it.
        this.query = query
        presenter?.fetchActivityType(query, pullToRefresh)
    }

    fun setOnAutoCompleteSelectedListener(listener: OnAutoCompleteSelectedListener) {
        this.onAutoCompleteSelectedListener = listener
    }

    interface OnAutoCompleteSelectedListener {
        fun onAutoCompleteSelectedListener(activityType: ActivityType)
    }
}
