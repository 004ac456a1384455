/*
 * Binds one selectable row per recently met contact, showing the display name and a picture that
 * falls back to an initials drawable, with the first sub-line hidden. Checkbox state is read from
 * and written back to the shared selection listener, and disabled contacts stay locked to their
 * recorded selection.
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

public class RecentlyMetCheckContactAdapterDelegate extends AbsListAdapterDelegate<Contact> {


    private SelectableAdapterItemSelectionListener<Contact> selectionListener;

    public RecentlyMetCheckContactAdapterDelegate(int viewType,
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
    public void onBindViewHolder(@NonNull final Contact data,
                                 int position,
                                 @NonNull final RecyclerView.ViewHolder holder) {
        final ContactCheckViewHolder contactCheckViewHolder = (ContactCheckViewHolder) holder;
        ContactView contactView = contactCheckViewHolder.contactView;
        contactView.getUserTextView().setText(data.getDisplayName());
        TextDrawable placeHolderDrawable = new TextDrawable(data.getInitials());
        // The initials drawable is installed as the placeholder before the picture URL is set, and
        // the same drawable is passed again as the fallback for that URL.
        contactView.getUserImageView().setPlaceHolder(placeHolderDrawable);

        contactView.getSubLine1TextView().setVisibility(View.GONE);

        contactView.getUserImageView().setUrl(data.getPictureUrl(), placeHolderDrawable);
        contactView.getSubLine2TextView().setVisibility(View.VISIBLE);

        // Sub-line and image visibility are set explicitly on every bind so a reused holder does
        // not keep an earlier row's visibility.
        contactView.getUserImageView().setVisibility(View.VISIBLE);

        // Listeners are detached before setChecked so that restoring this contact's state does not
        // fire the previous bind's listener, which would report a change for the contact the view
        // showed before.
        contactCheckViewHolder.checkBox.setOnCheckedChangeListener(null);
        contactCheckViewHolder.checkBox.setOnClickListener(null);
        contactCheckViewHolder.checkBox.setChecked(selectionListener.isSelected(data));
        contactCheckViewHolder.checkBox.setEnabled(!selectionListener.isDisabled(data));

        // For a disabled contact, any user change is reverted to the listener's recorded state
        // instead of being reported.
        contactCheckViewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (selectionListener.isDisabled(data)) {
                buttonView.setChecked(selectionListener.isSelected(data));
                return;
            }
            selectionListener.onSelectionChanged(data, isChecked);
        });

        // A row tap only flips the checkbox, and the checked-change listener does the reporting;
        // disabled contacts ignore the tap.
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
