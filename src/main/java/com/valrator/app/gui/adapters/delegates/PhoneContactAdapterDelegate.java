/*
 * Delegate that shows phone contacts as rows with a name and one line of contact detail. Each row
 * is a ContactView made in code and set to full width, since it is not inflated into its parent.
 * Binding fills the name and the phone number, or the email when there is no number, and hides the
 * second line and the picture.
 */
package com.valrator.app.gui.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrator.app.R;
import com.valrator.app.gui.adapters.viewholders.ContactViewHolder;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.model.models.PhoneContact;

import org.apache.commons.lang3.StringUtils;

public final class PhoneContactAdapterDelegate extends AbsListAdapterDelegate<PhoneContact> {

    public PhoneContactAdapterDelegate(int viewType) {
        super(viewType);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ContactView contactView = new ContactView(parent.getContext());
        // The view is made in code, not inflated, so it gets no layout params from the parent;
        // full width and wrap height are set here.
        contactView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContactViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneContact contact, int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
        final ContactView contactView = contactViewHolder.contactView;

        // A blank or whitespace-only name shows the "no name" string.
        contactView.getUserTextView()
                   .setText(StringUtils.isEmpty(StringUtils.trim(contact.getDisplayName())) ?
                                    contactView.getContext().getString(R.string.tpm_no_name) :
                                    contact.getDisplayName());
        contactView.getSubLine1TextView().setVisibility(View.VISIBLE);
        // The phone number is shown when present; otherwise the email is shown, even if it is also
        // empty.
        if (!StringUtils.isEmpty(contact.getPhoneNumber())) {
            contactView.getSubLine1TextView().setText(contact.getPhoneNumber());
        } else {
            contactView.getSubLine1TextView().setText(contact.getEmail());
        }
        contactView.getSubLine2TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setVisibility(View.GONE);
    }

    /**
     * Rows hold no listeners or loads, so nothing is released when they leave the window.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }
}
