/*
 * Delegate for a single header row above the phone contacts, also used for their empty, error and
 * loading states. Four flags set by the show methods decide at bind time what the row shows. The
 * setters only store flags and do not refresh the list, so a change appears only when the row is
 * bound again.
 */
package com.valrator.app.gui.adapters.delegates;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.ui.AppContext;
import com.valrator.app.R;
import com.valrator.app.gui.adapters.viewholders.HeaderViewHolder;

/**
 * A delegate used to display the phone contacts section header,
 * when flag showHeader is true, along with its empty, error and loading states.
 */
public class PhoneContactsHeaderAdapterDelegate extends AbsAdapterDelegate {
    /**
     * The header title shows by default; the other states start off.
     */
    private boolean mShowHeader = true;
    private boolean mShowEmpty;
    private boolean mShowLoading;
    private boolean mShowError;

    public PhoneContactsHeaderAdapterDelegate(int viewType) {
        super(viewType);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, even when all flags are off.
        return 1;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.tpm_item_section_contact, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        // Style and text are set on every bind, so the recycled view always shows the header look.
        headerViewHolder.sectionNameTextView.setTypeface(null, Typeface.BOLD);
        headerViewHolder.sectionNameTextView.setTextColor(AppContext.get().getResources().getColor(R.color.tpm_text_dark));
        headerViewHolder.sectionNameTextView.setText(
                AppContext.get().getString(R.string.tpm_plan_creation_friends_phone_contact_header));
        headerViewHolder.sectionNameTextView.setVisibility(mShowHeader ? View.VISIBLE : View.GONE);
        // The message shows when empty, or on error once loading has stopped. With error and
        // loading both on, the message stays hidden and the spinner shows.
        headerViewHolder.messageEmptyTextView.setVisibility(mShowEmpty || (mShowError && !mShowLoading) ? View.VISIBLE : View.GONE);
        // Error wins over the empty text. With both empty and error on, the visible message is the
        // error one.
        headerViewHolder.messageEmptyTextView.setText(
                (mShowError ?
                 AppContext.get().getString(R.string.tpm_error_default_message) :
                 AppContext.get().getString(R.string.tpm_plan_creation_friends_other_friends_place_holder)));

        // The spinner shows only while loading and not empty. With empty and loading both on, the
        // spinner is hidden and the empty message shows.
        headerViewHolder.progressBar.setVisibility(mShowEmpty || !mShowLoading ? View.GONE : View.VISIBLE);
    }

    public void showEmpty(boolean showEmpty) {
        mShowEmpty = showEmpty;
    }

    public void showLoading(boolean showLoading) {
        mShowLoading = showLoading;
    }

    public void showError(boolean showError) {
        mShowError = showError;
    }

    public void showHeader(boolean showHeader) {
        mShowHeader = showHeader;
    }

    /**
     * Nothing is held per row, so nothing is released on detach.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }
}
