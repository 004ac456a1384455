/*
 * Renders one selectable contact row in a RecyclerView list: the name, an avatar loaded from the
 * picture URL with an initials drawable as placeholder, and a checkbox. Selection state lives
 * outside the adapter in the SelectableAdapterItemSelectionListener. Each bind asks that listener
 * for the checked and disabled state and notifies it when the user changes a row. A tap on the row
 * flips the checkbox, and only the checkbox's change listener reports the change.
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

public class ContactCheckAdapterDelegate extends AbsListAdapterDelegate<Contact> {

    private SelectableAdapterItemSelectionListener<Contact> selectionListener;

    public ContactCheckAdapterDelegate(int type, SelectableAdapterItemSelectionListener<Contact> listener) {
        super(type);
        this.selectionListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpm_layout_contact_check, parent, false);
        return new ContactCheckViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Contact item, int position, @NonNull RecyclerView.ViewHolder holder) {
        ContactCheckViewHolder h = (ContactCheckViewHolder) holder;
        Contact contact = (Contact) getData().get(position);

        //Contact View
        ContactView contactView = h.contactView;
        contactView.getUserTextView().setText(item.getDisplayName());
        TextDrawable textDrawable = new TextDrawable(item.getInitials());
        contactView.getUserImageView().setPlaceHolder(textDrawable);
        contactView.getSubLine1TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setUrl(item.getPictureUrl(), textDrawable);

        contactView.getSubLine2TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setVisibility(View.VISIBLE);

        //Checkbox.
        h.checkBox.setOnCheckedChangeListener(null);
        h.checkBox.setOnClickListener(null);

        h.checkBox.setChecked(selectionListener.isSelected(contact));
        h.checkBox.setEnabled(!selectionListener.isDisabled(contact));

        h.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // For a disabled contact, the box is set back to the listener's state instead of the
            // change being reported.
            if (selectionListener.isDisabled(contact)) {
                compoundButton.setChecked(selectionListener.isSelected(contact));
                return;
            }
            selectionListener.onSelectionChanged(contact, isChecked);
        });

        h.itemView.setOnClickListener(v -> {
            if (selectionListener.isDisabled(contact)) {
                return;
            }
            // The row click only flips the checkbox; the change listener above then calls
            // onSelectionChanged, so a row tap and a checkbox tap share one path.
            boolean newCheck = !h.checkBox.isChecked();
            h.checkBox.setChecked(newCheck);

        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }
}
