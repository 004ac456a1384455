/*
 * Holder for a section header row. It looks up its five child views by ID in the constructor with
 * ButterKnife.findById rather than through @Bind fields.
 */
package com.valrator.app.gui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.valrator.app.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView sectionNameTextView;
    public RobotoTextView callToActionButton;
    public RobotoButton selectAllButton;
    public TextView messageEmptyTextView;
    public View progressBar;

    public HeaderViewHolder(View itemView) {
        super(itemView);

        // findById behaves like findViewById with a cast, so any of these fields is null when the
        // inflated header layout lacks that ID.
        sectionNameTextView = ButterKnife.findById(itemView, R.id.tpm_item_section_contact_section_text_view);
        selectAllButton = ButterKnife.findById(itemView, R.id.tpm_item_section_contact_select_all_button);
        messageEmptyTextView = ButterKnife.findById(itemView, R.id.tpm_item_section_contact_empty_text_view);
        progressBar = ButterKnife.findById(itemView, R.id.tpm_item_section_contact_progress_bar);
        // The view with this ID is read into a RobotoTextView field, so the layout's view must be
        // of a compatible type.
        callToActionButton = ButterKnife.findById(itemView, R.id.tpm_item_text_large);

    }
}
