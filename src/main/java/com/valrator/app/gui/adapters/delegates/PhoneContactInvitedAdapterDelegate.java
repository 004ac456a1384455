/*
 * Delegate that shows phone contacts already invited. Each row is inflated and has a picture, the
 * name and a checkbox. The checkbox is always checked and disabled, so a row cannot be unchecked
 * here. Tapping a row only tells the optional click listener that a phone contact was tapped,
 * without saying which one.
 */
package com.valrator.app.gui.adapters.delegates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrator.app.R;
import com.valrator.app.gui.adapters.viewholders.ContactCheckViewHolder;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.app.ui.friends.invites.adapter.PlanInviteesAdapter;
import com.valrator.model.models.PhoneContact;

/**
 * Adapter used to display the phone contact invited.
 */
public class PhoneContactInvitedAdapterDelegate extends AbsListAdapterDelegate<PhoneContact> {
    /**
     * Optional; when it is null, row taps do nothing.
     */
    private PlanInviteesAdapter.PlanInviteesAdapterPhoneContactsClickListener mPhoneContactsClickListener;

    public PhoneContactInvitedAdapterDelegate(int viewType) {
        super(viewType);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.tpm_layout_phone_contact_check, parent, false);
        return new ContactCheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneContact contact, int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        ContactCheckViewHolder contactViewHolder = (ContactCheckViewHolder) viewHolder;
        final ContactView contactView = contactViewHolder.contactView;

        // The name is shown as given, with no fallback for an empty name.
        contactView.getUserTextView().setText(contact.getDisplayName());
        // The initials drawable serves both as the placeholder and as the fallback passed with the
        // picture URL, so a contact without a picture still shows its initials.
        TextDrawable textDrawable = new TextDrawable(contact.getInitials());
        contactView.getUserImageView().setPlaceHolder(textDrawable);
        contactView.getSubLine1TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setUrl(contact.getPictureUrl(), textDrawable);
        contactView.getSubLine2TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setVisibility(View.VISIBLE);
        // Every row of this delegate stands for an invited contact, so the box is always shown
        // ticked and locked.
        contactViewHolder.checkBox.setChecked(true);
        contactViewHolder.checkBox.setEnabled(false);
        // The field is read when the row is tapped, not at bind time, so a listener set after
        // binding still gets the tap.
        contactViewHolder.mRootView.setOnClickListener(view -> {
            if (mPhoneContactsClickListener != null) {
                mPhoneContactsClickListener.onPhoneContactClick();
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    public void setPhoneContactsClickListener(PlanInviteesAdapter.PlanInviteesAdapterPhoneContactsClickListener mPhoneContactsClickListener) {
        this.mPhoneContactsClickListener = mPhoneContactsClickListener;
    }
}
