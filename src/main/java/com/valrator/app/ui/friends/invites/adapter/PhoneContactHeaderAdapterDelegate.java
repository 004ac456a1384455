/*
 * Renders the single header row of the phone contacts section: a fixed bold title plus a
 * select-all button whose label and visibility come from the header listener for this delegate's
 * view type. Unlike the nearby and recently met headers it keeps no loading, empty or error state,
 * so the message, progress and call-to-action views stay hidden on every bind.
 */
package com.valrator.app.ui.friends.invites.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.ui.AppContext;
import com.valrator.app.R;
import com.valrator.app.gui.adapters.delegates.AbsAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.HeaderViewHolder;

public class PhoneContactHeaderAdapterDelegate extends AbsAdapterDelegate {

    private SelectableAdapterHeaderListener headerListener;

    public PhoneContactHeaderAdapterDelegate(int viewType, SelectableAdapterHeaderListener headerListener) {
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
        // Colour, style and title are fixed, so they are applied once when the holder is created.
        holder.sectionNameTextView.setTextColor(AppContext.get().getResources().getColor(R.color.tpm_text_dark));
        holder.sectionNameTextView.setTypeface(null, Typeface.BOLD);
        holder.sectionNameTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_phone_contact_header));
        // The label is set from the state before the click: if every item was selected the click
        // unselects them and the button offers select all again; otherwise it selects them and
        // offers unselect all.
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
    public void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        holder.messageEmptyTextView.setVisibility(View.GONE);
        holder.callToActionButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.selectAllButton.setVisibility(View.GONE);
        // The label is recomputed on each bind, so it also reflects selection changes made through
        // individual rows rather than this button.
        holder.selectAllButton.setText(headerListener.areAllItemsInGroupSelected(viewType) ?
                AppContext.get().getString(R.string.tpm_unselect_all) :
                AppContext.get().getString(R.string.tpm_select_all));
        holder.selectAllButton.setVisibility(headerListener.shouldSelectAllBeVisible(viewType) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The section has exactly one header row.
        return 1;
    }
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Not implemented
    }

}
