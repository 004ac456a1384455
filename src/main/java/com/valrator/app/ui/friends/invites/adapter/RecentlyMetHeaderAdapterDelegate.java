/*
 * Renders the single header row of the recently met section and reflects the load state pushed in
 * through showError, showEmpty and showLoading. Each show method clears the other two, and binding
 * gives error priority over empty and empty over loading. The select-all button takes its label
 * and visibility from the header listener for this delegate's view type, and its clicks ask that
 * listener to select or unselect the whole group.
 */
package com.valrator.app.ui.friends.invites.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.ui.AppContext;
import com.valrator.app.R;
import com.valrator.app.gui.adapters.delegates.AbsAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.HeaderViewHolder;

public class RecentlyMetHeaderAdapterDelegate extends AbsAdapterDelegate {

    /**
     * After any show call at most one of these is set; all three may be clear, which binds as the
     * normal header.
     */
    private boolean mShowEmpty;
    private boolean mShowLoading;
    private Throwable mError;
    private SelectableAdapterHeaderListener headerListener;


    public RecentlyMetHeaderAdapterDelegate(int viewType, SelectableAdapterHeaderListener headerListener) {
        super(viewType);
        this.headerListener = headerListener;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpm_item_section_contact, parent, false);
        final ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        final HeaderViewHolder holder = new HeaderViewHolder(view);
        holder.sectionNameTextView.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.tpm_text_dark));
        holder.sectionNameTextView.setTypeface(null, Typeface.BOLD);
        holder.sectionNameTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_recently_met));
        // The label is chosen from the state before the click, which the click then inverts
        // through onSelectAllClicked.
        holder.selectAllButton.setOnClickListener(v -> {
            if (headerListener.areAllItemsInGroupSelected(viewType)) {
                holder.selectAllButton.setText(R.string.tpm_select_all);
                headerListener.onSelectAllClicked(viewType, false);
            } else {
                holder.selectAllButton.setText(R.string.tpm_unselect_all);
                headerListener.onSelectAllClicked(viewType, true);
            }
        });
        return holder;
    }

    @Override
    @UiThread
    public void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // All optional views are hidden first because the holder is reused, and each branch turns
        // back on only what it needs.
        holder.messageEmptyTextView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.callToActionButton.setVisibility(View.GONE);
        holder.selectAllButton.setVisibility(View.GONE);

        // An error and an empty result show the same placeholder text; the throwable itself is
        // never displayed, and neither state shows the select-all button.
        if (mError != null)
        {
            holder.messageEmptyTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_recently_met_place_holder));
            holder.messageEmptyTextView.setVisibility(View.VISIBLE);
        }
        else if (mShowEmpty)
        {
            holder.messageEmptyTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_recently_met_place_holder));
            holder.messageEmptyTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            // Unlike the nearby header, loading does not replace the select-all button: the
            // progress bar shows and the button is still labelled and shown if the listener allows
            // it.
            if (mShowLoading)
            {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            holder.selectAllButton.setVisibility(
                    headerListener.shouldSelectAllBeVisible(viewType) ? View.VISIBLE : View.GONE);
            // The label reflects current group state, reading unselect all when every item is
            // selected and select all otherwise.
            if (headerListener.areAllItemsInGroupSelected(viewType))
            {
                holder.selectAllButton.setText(R.string.tpm_unselect_all);
            }
            else
            {
                holder.selectAllButton.setText(R.string.tpm_select_all);
            }
        }
    }

    /**
     * The new state takes effect only the next time the header row is bound.
     */
    public void showEmpty(boolean empty) {
        mShowEmpty = empty;
        mError = null;
        mShowLoading = false;
    }

    public void showLoading(boolean loading) {
        mShowLoading = loading;
        mError = null;
        mShowEmpty = false;
    }

    public void showError(Throwable error) {
        mError = error;
        mShowEmpty = false;
        mShowLoading = false;
    }

    @Override
    public int getItemCount() {
        // The section always has exactly one header row.
        return 1;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Not implemented
    }
}
