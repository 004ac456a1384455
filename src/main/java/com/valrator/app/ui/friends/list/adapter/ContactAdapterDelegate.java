/*
 * Renders Contact items as ContactView rows. onCreateViewHolder builds a full-width ContactView
 * and wraps it in a ContactViewHolder. onBindViewHolder fills that view with the contact's display
 * name and picture, using a drawable of the initials as the placeholder, and hides both sub-lines.
 */
package com.valrator.app.ui.friends.list.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrator.app.gui.adapters.delegates.AbsListAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.ContactViewHolder;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.model.models.Contact;

public class ContactAdapterDelegate extends AbsListAdapterDelegate<Contact> {
    public ContactAdapterDelegate(int viewType) {
        super(viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is built in code rather than inflated, so its size has to be set here: full
        // list width, and a height that follows its content.
        final ContactView contactView = new ContactView(parent.getContext());
        contactView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContactViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(@NonNull Contact contact, int position, @NonNull RecyclerView.ViewHolder holder) {
        final ContactView contactView = ((ContactViewHolder) holder).contactView;
        contactView.getUserTextView().setText(contact.getDisplayName());

        // The same initials drawable is the placeholder while loading and is also passed to setUrl
        // alongside the picture URL.
        TextDrawable textDrawable = new TextDrawable(contact.getInitials());
        contactView.getUserImageView().setPlaceHolder(textDrawable);

        // Visibility is set on every bind, so how the row looks never depends on the view's
        // earlier state.
        contactView.getSubLine1TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setUrl(contact.getPictureUrl(), textDrawable);
        contactView.getSubLine2TextView().setVisibility(View.GONE);
        contactView.getUserImageView().setVisibility(View.VISIBLE);
    }

    /**
     * This delegate keeps nothing per row, so detaching a row needs no cleanup.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }
}
