/*
 * Lists phone contacts, each with an invite button that opens an email, SMS or share screen. The
 * first non-null list given to setPhoneContactList is copied as a snapshot. Later calls, such as
 * filtered lists, replace only the displayed list, so restoreOriginalPhoneContactList can bring
 * the full list back. Tapping a row's button runs sendInvitation, which picks the channel from the
 * contact's fields and starts the activity through the context passed to the constructor.
 */
package com.valrator.app.gui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.utils.IntentUtils;
import com.valrator.app.R;
import com.valrator.app.gui.adapters.viewholders.ContactInviteViewHolder;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.model.models.PhoneContact;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter used to display a list of phones contacts
 */
public class PhoneContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to resolve strings and start the invitation activity, so it must be able to start
     * activities.
     */
    private Context                 mContext;
    /**
     * List currently shown; may be null, in which case the adapter shows no rows.
     */
    private List<PhoneContact>      mPhoneContacts;
    /**
     * Copy of the first non-null list ever set; never replaced once filled.
     */
    private List<PhoneContact>      mOriginalPhoneContacts;

    public PhoneContactAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.tpm_layout_contact_invite, parent, false);
        return new ContactInviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactInviteViewHolder viewHolder = (ContactInviteViewHolder) holder;
        final PhoneContact contact = mPhoneContacts.get(position);
        final ContactView contactView = viewHolder.mContactView;

        // A display name that is null, empty or only whitespace is shown as the "no name" string
        // instead.
        contactView.getUserTextView()
                   .setText(StringUtils.isEmpty(StringUtils.trim(contact.getDisplayName())) ?
                                    contactView.getContext().getString(R.string.tpm_no_name) :
                                    contact.getDisplayName());
        // Both sub lines and the picture are hidden on every bind, so rows show only the name and
        // the invite button.
        contactView.getSubLine1TextView().setVisibility(View.GONE);
        contactView.getSubLine2TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setVisibility(View.GONE);
        viewHolder.mInviteButton.setVisibility(View.VISIBLE);
        // The listener is set again on each bind, so a recycled row invites the contact it
        // currently shows.
        viewHolder.mInviteButton.setOnClickListener(view -> sendInvitation(contact));
    }

    @Override
    public int getItemCount() {
        return mPhoneContacts == null ? 0 : mPhoneContacts.size();
    }

    public List<PhoneContact> getOriginalPhoneContacts() {
        return mOriginalPhoneContacts;
    }

    public List<PhoneContact> getPhoneContacts() {
        return mPhoneContacts;
    }

    public void setPhoneContactList(List<PhoneContact> phoneContacts) {
        // The snapshot is taken only once; filtering later with a shorter list leaves it as the
        // full list. A null list before any snapshot just empties the view.
        if (mOriginalPhoneContacts == null && phoneContacts != null) {
            mOriginalPhoneContacts = new ArrayList<>();
            mOriginalPhoneContacts.addAll(phoneContacts);
        }
        mPhoneContacts = phoneContacts;
        notifyDataSetChanged();
    }

    public void restoreOriginalPhoneContactList() {
        setPhoneContactList(mOriginalPhoneContacts);
    }

    /**
     * Invite the contact with phone/email information
     *
     * @param contact : Contact to invite
     */
    private void sendInvitation(PhoneContact contact) {
        // The message format takes the contact's first name as its argument.
        String message = mContext.getString(R.string.tpm_app_share_content_message_format, contact.getFirstName());
        String subject = mContext.getString(R.string.tpm_app_share_content_title);
        Intent intent = null;
        // Order of preference: email first, then the phone number as stored, then the plain
        // number, else a share chooser. A contact with both an email and a phone number is
        // therefore mailed. isEmpty treats null and "" alike.
        if (!StringUtils.isEmpty(contact.getEmail())) {
            // Email
            intent = IntentUtils.sendEmail(contact.getEmail(), subject, message);
        } else if (!StringUtils.isEmpty(contact.getPhoneOriginal())) {
            // Original Phone Number
            intent = IntentUtils.sendSms(mContext, contact.getPhoneOriginal(), message);
        } else if (!StringUtils.isEmpty(contact.getPhoneNumber())) {
            // Pure Number
            intent = IntentUtils.sendSms(mContext, contact.getPhoneNumber(), message);
        } else {
            // Fall back to a share chooser
            IntentUtils.DefaultContent defaultContent = new IntentUtils.DefaultContent(subject, message);
            IntentUtils.MailContent    mailContent    = new IntentUtils.MailContent(subject, message);
            IntentUtils.SmsContent     smsContent     = new IntentUtils.SmsContent(message);
            intent = IntentUtils.socialShare(
                    mContext, mContext.getString(R.string.tpm_app_share_title), defaultContent, mailContent, smsContent);
        }
        mContext.startActivity(intent);
    }
}
