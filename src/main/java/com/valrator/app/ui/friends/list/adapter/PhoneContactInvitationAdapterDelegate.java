/*
 * Renders PhoneContact items as invite rows: a name and an invite button, with the picture and
 * both sub-lines hidden. A tap on the button passes that row's contact to the listener. The
 * listener is read when the tap happens, so setting or clearing it after binding still takes
 * effect.
 */
package com.valrator.app.ui.friends.list.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrator.app.R;
import com.valrator.app.gui.adapters.delegates.AbsListAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.ContactInviteViewHolder;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.model.models.PhoneContact;

import org.apache.commons.lang3.StringUtils;

public class PhoneContactInvitationAdapterDelegate extends AbsListAdapterDelegate<PhoneContact> {
    /**
     * May be null; taps are then ignored.
     */
    @Nullable
    private OnInviteListener mOnInviteListener;

    public void setOnInviteListener(@Nullable OnInviteListener onInviteListener) {
        mOnInviteListener = onInviteListener;
    }

    public PhoneContactInvitationAdapterDelegate(int viewType) {
        super(viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ContactInviteViewHolder holder = new ContactInviteViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.tpm_layout_contact_invite, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PhoneContact contact, int position, @NonNull RecyclerView.ViewHolder holder) {
        final ContactInviteViewHolder inviteHolder = (ContactInviteViewHolder) holder;
        final ContactView mContactView = inviteHolder.mContactView;
        // A name that is null, empty or only whitespace shows the no-name string; any other name
        // is shown untrimmed. Example: a name of two spaces shows the no-name text, while a name
        // with one leading space keeps that space.
        mContactView.getUserTextView().setText(StringUtils.isEmpty(StringUtils.trim(contact.getDisplayName())) ? mContactView.getContext().getString(R.string.tpm_no_name) : contact.getDisplayName());
        mContactView.getSubLine1TextView().setVisibility(View.GONE);
        mContactView.getSubLine2TextView().setVisibility(View.GONE);
        mContactView.getUserImageView().setVisibility(View.GONE);
        inviteHolder.mInviteButton.setVisibility(View.VISIBLE);
        // A new click listener is set on every bind and replaces the one from the holder's
        // previous contact. This way a recycled row always invites the contact it currently shows.
        inviteHolder.mInviteButton.setOnClickListener(view -> {
            if (mOnInviteListener != null) {
                mOnInviteListener.onInvite(contact);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The click listener stays: a row scrolled back into view may be attached again without a
        // new bind.
    }

    public interface OnInviteListener{
        void onInvite(PhoneContact contact);
    }

}
