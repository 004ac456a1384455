/*
 * Binds one selectable row per phone contact, showing a name, a phone or email line, and a picture
 * with an initials placeholder. Each row's checkbox mirrors a shared selection listener: binding
 * reads isSelected and isDisabled, and user changes go back through onSelectionChanged.
 */
package com.valrator.app.ui.friends.invites.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrator.app.R;
import com.valrator.app.gui.adapters.delegates.AbsListAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.ContactCheckViewHolder;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.model.models.Contact;
import com.valrator.model.models.PhoneContact;

import org.apache.commons.lang3.StringUtils;

public class PhoneContactCheckAdapterDelegate extends AbsListAdapterDelegate<PhoneContact> {

    private SelectableAdapterItemSelectionListener<Contact> selectionListener;

    public PhoneContactCheckAdapterDelegate(int viewType,
                                            @NonNull SelectableAdapterItemSelectionListener<Contact> selectionListener) {
        super(viewType);
        this.selectionListener = selectionListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpm_layout_contact_check, parent, false);
        return new ContactCheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhoneContact data,
                                 int position,
                                 @NonNull final RecyclerView.ViewHolder holder) {
        final ContactCheckViewHolder contactCheckViewHolder = (ContactCheckViewHolder) holder;
        ContactView contactView = contactCheckViewHolder.contactView;
        // A name that is null, empty or only whitespace is replaced by the no-name string; for
        // example "  " trims to "" and shows that string, while " Ann " is shown untrimmed.
        contactView.getUserTextView().setText(StringUtils.isEmpty(StringUtils.trim(data.getDisplayName())) ?
                contactView.getContext().getString(R.string.tpm_no_name) : data.getDisplayName());
        contactView.getSubLine1TextView().setVisibility(View.VISIBLE);
        // The phone number takes priority, and the email is shown only when the number is null or
        // empty.
        if (!StringUtils.isEmpty(data.getPhoneNumber())) {
            contactView.getSubLine1TextView().setText(data.getPhoneNumber());
        } else {
            contactView.getSubLine1TextView().setText(data.getEmail());
        }
        contactView.getSubLine2TextView().setVisibility(View.GONE);

        contactView.getUserImageView().setUrl(data.getPictureUrl(), new TextDrawable(data.getInitials()));

        // Clearing the listeners before setChecked stops the listener from a previous bind, which
        // still refers to the contact this recycled view used to show, from reporting a change for
        // that contact.
        contactCheckViewHolder.checkBox.setOnCheckedChangeListener(null);
        contactCheckViewHolder.checkBox.setOnClickListener(null);
        contactCheckViewHolder.checkBox.setChecked(selectionListener.isSelected(data));
        contactCheckViewHolder.checkBox.setEnabled(!selectionListener.isDisabled(data));

        // A disabled contact is snapped back to its recorded selection; that nested setChecked
        // re-enters this listener, finds the box already at that value, and so triggers no further
        // change.
        contactCheckViewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (selectionListener.isDisabled(data)) {
                buttonView.setChecked(selectionListener.isSelected(data));
                return;
            }
            selectionListener.onSelectionChanged(data, isChecked);
        });

        // Tapping anywhere on the row flips the checkbox, which fires the listener above, so row
        // taps and checkbox taps report selection the same way.
        holder.itemView.setOnClickListener(v -> {
            if (selectionListener.isDisabled(data)) {
                return;
            }
            boolean checked = !contactCheckViewHolder.checkBox.isChecked();
            contactCheckViewHolder.checkBox.setChecked(checked);
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Not implemented
    }
}
