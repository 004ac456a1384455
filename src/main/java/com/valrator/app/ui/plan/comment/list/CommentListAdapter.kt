/*
 * Backs a swipeable comment list whose rows are an optional load-more row at position 0, the
 * comments in list order, and an optional unseen header placed just before the first unseen
 * comment by another user. getItemViewType, getCommentPosition and getItemCount all derive from
 * showLoadMore and getUnseenPosition, so any change to either must be followed by a notify call.
 * Deleting is two-step: a row's delete button records the comment's index and swipe layout and
 * posts EventCommentDeleted on the bus, and a later deleteComment call removes that recorded
 * comment.
 */
package com.valrator.app.ui.plan.comment.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sellevex.toolkit.adapters.BaseItemViewHolder
import com.valrator.app.R
import com.valrator.app.bus.events.EventCommentDeleted
import com.valrator.app.gui.swipe.SwipeLayout
import com.valrator.app.gui.swipe.adapters.RecyclerSwipeAdapter
import com.valrator.basemodule.bus.BusProvider
import com.valrator.model.models.Comment

import org.joda.time.DateTime

class CommentListAdapter : RecyclerSwipeAdapter<BaseItemViewHolder>() {

    var onClickLoadListener : OnClickLoadListener? = null

    interface OnClickLoadListener {
        fun onClickLoad()
    }

    /**
     * Changing this moves or hides the unseen header, so the whole list is rebound.
     */
    var seenDateTime : DateTime? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var data: MutableList<Comment>
        get() = comments
        set(value) {
            comments = value
            notifyDataSetChanged()
        }
    /**
     * Rebinding is what hands the new listener to every visible CommentView.
     */
    var commentClickListener: CommentClickListener? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Only meaningful after a delete button click; deleteComment removes whatever index is stored
     * here.
     */
    private var indexOfCommentToDelete: Int = 0
    private var swipeViewToDelete: SwipeLayout? = null

    private var comments = mutableListOf<Comment>()
    private var showLoadMore = false
    private var isLoading = false

    fun setShowLoadMore(showLoadMore: Boolean){
        this.showLoadMore = showLoadMore

        if(!showLoadMore){
            notifyItemRemoved(0)
        }
        else{
            notifyItemInserted(0)
        }
    }

    fun setLoading(loading: Boolean){
        // Ignored while the load-more row is hidden, since row 0 is then a comment.
        if(!showLoadMore) return

        isLoading = loading
        notifyItemChanged(0)
    }

    fun addNewComments(commentList: List<Comment>) {
        comments.addAll(commentList)
        notifyDataSetChanged()
    }

    fun addOlderComments(commentList: List<Comment>) {
        comments.addAll(0, commentList)
        // Prepending shifts every existing index, so a pending deletion is shifted too and still
        // points at the same comment; addNewComments appends and needs no shift.
        indexOfCommentToDelete += commentList.size
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                BaseItemViewHolder(CommentView(parent.context))
            }

            VIEW_TYPE_LOAD_MORE -> {
                val view = inflater.inflate(R.layout.tpm_list_item_load_comments, parent, false)
                LoadMoreViewHolder(view)
            }

            VIEW_TYPE_UNSEEN_HEADER -> {
                val view = inflater.inflate(R.layout.tpm_list_item_unseen_reactions, parent, false)
                UnseenCommentsViewHolder(view)
            }

            else -> throw IllegalStateException("Unsupported view type")
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                val commentPosition = getCommentPosition(position)
                val comment = comments[commentPosition]
                val commentView = holder.rootView as CommentView
                commentView.setComment(comment)
                commentView.setCommentClickListener(commentClickListener)
                // Only the connected user's own comments can be swiped open to reveal delete.
                commentView.enableSwipe(comment.authorUser.isConnectedUser)

                commentView.setDeleteButtonListener(View.OnClickListener {
                    // commentPosition is captured at bind time, so the recorded index is the one
                    // this row had when it was last bound.
                    indexOfCommentToDelete = commentPosition
                    swipeViewToDelete = commentView.swipeLayout
                    BusProvider.getBus().post(EventCommentDeleted(comments[commentPosition].commentId))
                })

                // Registers the row with the swipe item manager so its open/closed state is
                // tracked per position.
                itemManger.bind(holder.itemView, position)
            }

            VIEW_TYPE_LOAD_MORE -> {
                val viewHolder = holder as LoadMoreViewHolder
                viewHolder.progressBar.visibility = if(isLoading) View.VISIBLE else View.GONE
                viewHolder.textView.visibility = if(isLoading) View.GONE else View.VISIBLE

                viewHolder.getRootView().setOnClickListener(View.OnClickListener {
                    onClickLoadListener?.onClickLoad()
                })
                // Blocks repeated load requests while a load is in progress.
                viewHolder.getRootView().isClickable = !isLoading
            }

            VIEW_TYPE_UNSEEN_HEADER -> {
                val viewHolder = holder as UnseenCommentsViewHolder
                // The count is every row after the header; for 7 rows with the header at 3, it
                // shows 3.
                viewHolder.textView.text = viewHolder.itemView.context.getString(R.string.tpm_unseen_reactions_format,
                        itemCount - position - 1)
            }
        }
    }

    // Adapter position of the unseen header: the first comment newer than seenDateTime
    // that was not written by the connected user, or -1 when there is none.
    private fun getUnseenPosition(): Int {
        val seenDateTime = this.seenDateTime
        if (seenDateTime == null || comments.isEmpty()) return -1

        // When the last comment is older than seenDateTime, the scan is skipped and there is no
        // header.
        if(comments.last().createdDateTime.isBefore(seenDateTime)) return -1

        comments.forEachIndexed { index, comment ->
            if (seenDateTime.isBefore(comment.createdDateTime) && !comment.authorUser.isConnectedUser) {
                // The header takes the slot the comment would occupy without it; with load-more
                // shown and the first unseen comment at index 2, the header is row 3.
                return index + (if(showLoadMore) 1 else 0)
            }
        }

        return -1
    }

    private fun getCommentPosition(itemPosition: Int): Int {
        val isLoadingShown = if(showLoadMore) 1 else 0
        val unseenPosition = getUnseenPosition()
        // Rows after the header are shifted by one. With load-more shown and the header at 3, row
        // 4 gives 4 - 1 - 1 = comment 2.
        val isUnseenHeaderShown = if (unseenPosition == -1 || itemPosition <= unseenPosition) 0 else 1
        return itemPosition - isLoadingShown - isUnseenHeaderShown
    }

    fun deleteComment() {
        // The recorded swipe layout is dropped from the manager and all rows are closed before the
        // list shrinks, so no open state remains on a shifted position.
        itemManger.removeShownLayouts(swipeViewToDelete)
        itemManger.closeAllItems()
        comments.removeAt(indexOfCommentToDelete)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With no comments the list is empty, and the load-more row is not shown either.
        if(comments.isEmpty()) return 0
        val unseenHeader = if (getUnseenPosition() == -1) 0 else 1
        return comments.size + (if(showLoadMore) 1 else 0) + unseenHeader
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.tpm_item_comment_swipe_layout
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Checked first, so row 0 is load-more even if another rule could match it.
            showLoadMore && position == 0 -> VIEW_TYPE_LOAD_MORE
            position == getUnseenPosition() -> VIEW_TYPE_UNSEEN_HEADER
            else -> VIEW_TYPE_ITEM
        }
    }

    class UnseenCommentsViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        /**
         * The unseen header layout's root view must itself be a TextView, or this cast throws.
         */
        internal var textView: TextView = itemView as TextView
    }

    class LoadMoreViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        internal var rootView: View = itemView.findViewById(R.id.tpm_item_load_comments_root_view)
        internal var progressBar: View = itemView.findViewById(R.id.tpm_item_load_comments_progress_bar)
        internal var textView: View = itemView.findViewById(R.id.tpm_item_load_comments_text_view)
    }

    companion object {

        private val VIEW_TYPE_ITEM = 0
        private val VIEW_TYPE_LOAD_MORE = 1
        private val VIEW_TYPE_UNSEEN_HEADER = 2
    }
}
