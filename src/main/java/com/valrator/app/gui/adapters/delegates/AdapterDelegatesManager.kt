package com.valrator.app.gui.adapters.delegates

import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * Manages delegates. Delegates are responsible by the creation and binding of ViewHolders. Delegates
 * are sorted by their order, then by their view type.
 */
class AdapterDelegatesManager {

    /**
     * Keyed by view type, so each view type maps to at most one delegate.
     */
    private var mDelegates = SparseArrayCompat<AdapterDelegate>()

    /**
     * Returns a list of delegates sorted by order, then by view type.
     *
     * @return a list of delegates sorted by order, then by view type.
     */
    private val delegatesList: List<AdapterDelegate>
        get() {
            val delegates = ArrayList<AdapterDelegate>()
            val size = mDelegates.size()
            (0 until size).mapTo(delegates) { mDelegates.valueAt(it) }
            // Order decides which range of adapter positions each delegate owns. View type only
            // breaks ties between equal orders.
            return delegates.sortedWith(compareBy({ it.getOrder() }, { it.getItemViewType() }))
        }

    /**
     * Returns the total number of items in the data set hold by the added delegates.
     *
     * @return The total number of items.
     */
    val totalItemCount: Int
        get() {
            // The total covers every registered delegate regardless of order. An empty manager
            // gives 0.
            var count = 0
            val size = mDelegates.size()
            for (i in 0 until size) {
                val delegate = mDelegates.valueAt(i)
                count += delegate.getItemCount()
            }
            return count
        }

    fun getDelegate(viewType: Int): AdapterDelegate? {
        return mDelegates.get(viewType)
    }

    /**
     * Set a delegate for a specific adapter's viewType.
     *
     * @param delegate The delegate to be added.
     * @param allowReplacingDelegate Whether a delegate already registered for the same view type may be replaced.
     * @return The [AdapterDelegatesManager] for chaining.
     */
    @JvmOverloads fun addDelegate(delegate: AdapterDelegate, allowReplacingDelegate: Boolean = false): AdapterDelegatesManager {
        // check if a delegate has been added for this ViewType
        val viewType = delegate.getItemViewType()
        // A second delegate for the same view type is rejected unless replacement is allowed. With
        // replacement, only the newer delegate stays registered.
        if (!allowReplacingDelegate && mDelegates.get(viewType) != null) {
            throw IllegalArgumentException("An AdapterDelegate is already registered for the mViewType = "
                    + viewType + ". Already registered AdapterDelegate is " + mDelegates.get(viewType))
        }
        // add the delegate to the collection
        mDelegates.put(viewType, delegate)
        return this
    }

    /**
     * Removes the delegate.
     *
     * @param delegate The delegate to be removed.
     * @return The [AdapterDelegatesManager] for chaining.
     */
    fun removeDelegate(delegate: AdapterDelegate): AdapterDelegatesManager {
        val currentDelegate = mDelegates.get(delegate.getItemViewType())
        // Removes only when the registered delegate equals the given one. Passing a different
        // delegate of the same view type leaves the registration in place.
        if (currentDelegate != null && currentDelegate == delegate) {
            mDelegates.remove(delegate.getItemViewType())
        }
        return this
    }

    /**
     * Removes a delegate according to a viewType.
     *
     * @param viewType The viewType of the delegate to be removed.
     * @return The [AdapterDelegatesManager] for chaining.
     */
    fun removeDelegate(viewType: Int): AdapterDelegatesManager {
        mDelegates.remove(viewType)
        return this
    }

    /***
     * Finds out which [AdapterDelegate] holds the item in the position passed as parameter,
     * walking the sorted delegates and summing their item counts. If no delegate matches,
     * throws a IllegalArgumentException.
     *
     * @param position The position to check.
     * @return The corresponding [AdapterDelegate]'s viewType.
     */
    fun getItemViewType(position: Int): Int {
        // Positions are assigned in sorted order, each delegate taking a block the size of its
        // item count. For example, with A (order 0, 2 items) and B (order 1, 3 items), positions
        // 0–1 give A's type, 2–4 give B's, and 5 throws.
        var itemCount = 0
        for (delegate in delegatesList) {
            itemCount += delegate.getItemCount()
            if (position < itemCount) {
                return delegate.getItemViewType()
            }
        }

        throw IllegalArgumentException("No AdapterDelegate added that matches position=" + position
                + " in data source")
    }

    /**
     * Helper method to stock the function onCreateViewHolder. Make the correct correspondance with
     * the corresponding AdapterDelegate.
     *
     * @param parent The parent [RecyclerView].
     * @param viewType The viewType of the [ViewHolder] to be created.
     * @return The newly created [ViewHolder].
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Finding the correct delegate according to the view type if possible
        val delegate = mDelegates.get(viewType) ?: throw NullPointerException("No AdapterDelegate added for ViewType " + viewType)
        // Creating the corresponding ViewHolder
        val vh = delegate.onCreateViewHolder(parent)
        // A delegate that returns no holder is reported with its view type here instead of failing
        // later inside RecyclerView.
        return vh
                ?: throw NullPointerException("ViewHolder returned from AdapterDelegate " + delegate + " for ViewType =" + viewType + " is null!")
    }

    /**
     * Helper method to stock the function onBindViewHolder. Make the correct correspondance with
     * the corresponding AdapterDelegate.
     *
     * @param position The position of the item within the adapter's data set.
     * @param viewHolder The [ViewHolder] corresponding to the item.
     */
    fun onBindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder) {
        // Dispatch uses the type stored on the holder at creation, not a new position lookup.
        val delegate = mDelegates.get(viewHolder.itemViewType)
                ?: throw NullPointerException("No AdapterDelegate added for ViewType " + viewHolder.itemViewType)
        delegate.onBindViewHolder(position, viewHolder)
    }

    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val delegate = mDelegates.get(holder.itemViewType)
                ?: throw NullPointerException("No AdapterDelegate added for ViewType " + holder.itemViewType)
        delegate.onViewDetachedFromWindow(holder)
    }

    fun getItemPosition(viewType: Int, position: Int): Int {
        // An unknown view type fails here rather than falling through the loop.
        if (mDelegates.get(viewType) == null) {
            throw NullPointerException("No AdapterDelegate added for ViewType $viewType")
        }
        var itemCount = 0
        for (delegate in delegatesList) {
            if (delegate.getItemViewType() == viewType) {
                // Converts an adapter position into an index within this delegate's own data. In
                // the example above, B at position 3 gives 3 - 2 = 1.
                return position - itemCount
            } else {
                itemCount += delegate.getItemCount()
            }
        }
        return 0
    }

}
