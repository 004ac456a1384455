/*
 * Supplies a single header row for the phone-contact section, driven by four flags: header shown,
 * empty, loading and error. The setters only store these flags. The row reads them the next time
 * it is bound, so the owner has to make the adapter rebind it after changing them.
 */
package com.valrator.app.ui.friends.list.adapter;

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
    private boolean mShowEmpty;
    private boolean mShowLoading;
    private boolean mShowError;
    /**
     * The section title starts visible, and every other flag starts false.
     */
    private boolean mShowHeader = true;

    public PhoneContactHeaderAdapterDelegate(int viewType) {
        super(viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View inflate = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.tpm_item_section_contact, parent, false);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Typeface and colour are set again on each bind, so the header never keeps styling from
        // an earlier state of its view.
        headerHolder.sectionNameTextView.setTypeface(null, Typeface.NORMAL);
        headerHolder.sectionNameTextView.setTextColor(AppContext.get().getResources().getColor(R.color.tpm_text_dark_secondary));
        headerHolder.sectionNameTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_other_friends));
        headerHolder.sectionNameTextView.setVisibility(mShowHeader ? View.VISIBLE : View.GONE);
        // The message shows when the list is empty, or when there is an error and loading has
        // finished. Example: error true, loading true, empty false hides the message, and the
        // progress bar shows instead.
        headerHolder.messageEmptyTextView.setVisibility(mShowEmpty || (mShowError && !mShowLoading) ? View.VISIBLE : View.GONE);
        // The text is the error message whenever the error flag is set, even when the line is
        // hidden. Otherwise it is the placeholder for having no other friends.
        headerHolder.messageEmptyTextView.setText(mShowError ? AppContext.get().getString(R.string.tpm_error_default_message) : AppContext.get().getString(R.string.tpm_plan_creation_friends_other_friends_place_holder));
        // The progress bar shows only while loading and not empty, so empty wins over loading.
        // Example: empty true, loading true hides the bar.
        headerHolder.progressBar.setVisibility(mShowEmpty || !mShowLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the flags; each part is hidden inside that row instead.
        return 1;
    }

    public void showEmpty(boolean showEmpty) {
        mShowEmpty = showEmpty;
    }

    public void showLoading(boolean show) {
        mShowLoading = show;
    }

    public void showError(boolean show) {
        mShowError = show;
    }

    public void showHeader(boolean showHeader ){
        mShowHeader = showHeader;
    }
}
