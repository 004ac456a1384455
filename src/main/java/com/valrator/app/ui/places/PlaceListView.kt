/*
 * Shows a searchable list of places with loading, empty and error states, plus a row for adding a
 * place named after the current query. Callers set listeners and call search, searchAll or
 * setSearchBounds. The presenter is then asked for either a bounds search or a query-and-location
 * search, and it answers through the LCE callbacks. setData fills the adapter and notifies the
 * list-updated listener, while showError clears the list; a NoLocationException only hides the
 * list state, with no error shown.
 */
package com.valrator.app.ui.places

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.devspark.robototextview.widget.RobotoTextView
import com.google.android.gms.maps.model.LatLng
import com.hannesdorfmann.mosby3.mvp.layout.MvpFrameLayout
import com.sellevex.toolkit.adapters.OnListItemClickListener
import com.sellevex.toolkit.helpers.UiHelper
import com.sellevex.toolkit.utils.ConverterUtils
import com.valrator.app.R
import com.valrator.app.gui.adapters.PlaceAddAdapter
import com.valrator.businessmodel.exceptions.NoLocationException
import com.valrator.model.models.Place
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class PlaceListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MvpFrameLayout<PlaceListMvpView, PlaceListPresenter>(context, attrs, defStyleAttr)
    , PlaceListMvpView {

    /**
     * Inflation must come before the property initializers below, which run in textual order and
     * look up child views with findViewById; placed after them, each lookup would find nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.tpm_layout_place_list_view, this, true)
    }

    private val placesRecyclerView = findViewById<RecyclerView>(R.id.tpm_layout_place_list_view_recycler_view)
    private val placesEmptyView = findViewById<RobotoTextView>(R.id.tpm_layout_place_list_view_empty_view)
    private val placesProgressView = findViewById<ProgressBar>(R.id.tpm_layout_place_list_view_progress_bar)
    private val placesErrorView = findViewById<View>(R.id.tpm_layout_place_list_view_error_view)
    private val placeAddAdapter = PlaceAddAdapter()


    // Listeners
    private var onPlaceSelectedListener: ((Place) -> Unit)? = null
    private var onClickAddPlaceListener: ((String?) -> Unit)? = null
    private var onPlaceListUpdatedListener: ((List<Place>) -> Unit)? = null


    // Search properties
    private var searchQuery: String? = null
    val currentQuery get() = searchQuery
    /**
     * Once both corners are set, every later fetch searches by these bounds and the text query is
     * not sent.
     */
    private var northEast: LatLng? = null
    private var southWest: LatLng? = null

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // The layout editor preview gets the inflated layout but no adapter or list setup.
        if (isInEditMode) return

        placeAddAdapter.setOnListItemClickListener(object : OnListItemClickListener {
            override fun onListItemClick(view: View, i: Int) {
                // View type 1 is the "add place" row
                if (placeAddAdapter.getItemViewType(i) == 1) {
                    // The add listener receives the current query, which is null after searchAll.
                    onClickAddPlaceListener?.invoke(searchQuery)
                } else {
                    val item = placeAddAdapter.getItem(i)
                    onPlaceSelectedListener?.invoke(item)
                }
            }
        })


        placesRecyclerView.adapter = placeAddAdapter
        placesRecyclerView.layoutManager = LinearLayoutManager(context)
        placesRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .size(ConverterUtils.dp2px(context, 1))
                .marginResId(R.dimen.tpm_margin_m)
                .colorResId(R.color.tpm_divider_white)
                .showLastDivider()
                .build())

        // The view starts in its loading state until the first result or error arrives.
        showLoading(false)
    }

    fun setSearchBounds(northEast: LatLng, southWest: LatLng) {
        this.northEast = northEast
        this.southWest = southWest
        // Re-runs the current query; since both corners are now set, fetchPlaces takes the bounds
        // path.
        search(searchQuery)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        super.setNestedScrollingEnabled(enabled)
        placesRecyclerView.isNestedScrollingEnabled = enabled
    }

    fun setEmptyMessage(message: String) {
        placesEmptyView.text = message
    }

    /**
     * Only the select and add callbacks are dropped on detach, so they must be set again if the
     * view is reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) return

        onClickAddPlaceListener = null
        onPlaceSelectedListener = null
    }

    /**
     * Methods to manage loading
     */

    override fun showLoading(pullToRefresh: Boolean) {
        placesRecyclerView.visibility = View.GONE
        placesProgressView.visibility = View.VISIBLE
        placesEmptyView.visibility = View.GONE
        placesErrorView.visibility = View.GONE
    }

    override fun showContent() {
        placesErrorView.visibility = View.GONE
        placesProgressView.visibility = View.GONE
        // The empty message appears only when the adapter has no rows and no query is set; the
        // list's own visibility is not changed here.
        if (placeAddAdapter.itemCount == 0) {
            if (currentQuery.isNullOrEmpty()) {
                placesEmptyView.visibility = View.VISIBLE
            } else {
                placesEmptyView.visibility = View.GONE
            }
        } else {
            placesEmptyView.visibility = View.GONE
        }
    }

    override fun showError(e: Throwable, pullToRefresh: Boolean) {
        // A missing location is not shown as an error
        if (e is NoLocationException) {
            // Hides the empty text, spinner and add row instead of showing the error view or a
            // toast.
            goneNoPlaces()
            return
        }

        // Display error
        onPlaceListUpdatedListener?.invoke(emptyList())
        placesErrorView.visibility = View.VISIBLE
        placesProgressView.visibility = View.GONE
        placesRecyclerView.visibility = View.GONE
        // The adapter is emptied as well, so no rows from an earlier search remain behind the
        // error view.
        placeAddAdapter.setData(emptyList())
        Toast.makeText(context, R.string.tpm_error_default_title, Toast.LENGTH_SHORT).show()
    }

    override fun setData(data: MutableList<Place>?) {
        // Listeners always receive a non-null list; a null result is passed on as empty.
        onPlaceListUpdatedListener?.invoke(data ?: emptyList())
        placesRecyclerView.visibility = View.VISIBLE
        placesErrorView.visibility = View.GONE
        placesProgressView.visibility = View.GONE
        placesEmptyView.visibility = View.GONE
        placeAddAdapter.setData(data)

        // The add row is named after the query only when a result list arrived; with null data the
        // name is cleared.
        if (data == null) placeAddAdapter.setPlaceToAddName(null)
        else placeAddAdapter.setPlaceToAddName(searchQuery)

        placesRecyclerView.scrollToPosition(0)
    }

    /**
     * Only switches to the loading state; requests are started by search and setSearchBounds.
     */
    override fun loadData(pullToRefresh: Boolean) {
        placesRecyclerView.visibility = View.GONE
        placesErrorView.visibility = View.GONE
        placesProgressView.visibility = View.VISIBLE
        placesEmptyView.visibility = View.GONE
    }

    /**
     * Misc methods
     */

    override fun createPresenter() = PlaceListPresenter()

    fun setOnPlaceSelectedListener(onPlaceSelectedListener: ((Place) -> Unit)?) {
        this.onPlaceSelectedListener = onPlaceSelectedListener
    }

    fun setOnClickAddPlaceListener(onClickAddPlaceListener: ((String?) -> Unit)?) {
        this.onClickAddPlaceListener = onClickAddPlaceListener
    }

    fun setOnPlaceListUpdatedListener(onPlaceListUpdatedListener: ((List<Place>) -> Unit)?) {
        this.onPlaceListUpdatedListener = onPlaceListUpdatedListener
    }

    fun searchAll() {
        search(null)
    }

    fun search(query: String?) {
        searchQuery = query
        placeAddAdapter.setPlaceToAddName(searchQuery)
        // A width of zero means the view has not been laid out yet, so the fetch waits for the
        // next global layout callback, using the query captured at this call.
        if (width != 0) {
            fetchPlaces(query)
        } else {
            UiHelper.onGlobalLayout(this, object : UiHelper.OnGlobalLayoutListener.OnGlobalLayout {
                override fun onGlobalLayout(view: View) {
                    fetchPlaces(query)
                }
            })
        }
    }

    private fun fetchPlaces(query: String?) {
        // Bounds take precedence over the query: with both corners set the query is ignored,
        // otherwise the presenter combines the query with the last known location.
        if (southWest != null && northEast != null) {
            // The !! are needed because mutable properties cannot be smart-cast after the null
            // check.
            presenter.fetchPlaces(southWest!!, northEast!!)
        } else {
            presenter.fetchPlaces(query)
        }
    }

    /**
     * Also called from showError for NoLocationException; it leaves the list and error view
     * visibility as they were.
     */
    fun goneNoPlaces() {
        // If there is no location in PlaceListPresenter
        placesEmptyView.visibility = View.GONE
        placesProgressView.visibility = View.GONE
        placeAddAdapter.setPlaceToAddName(null)
        placeAddAdapter.setData(null)
    }

}
