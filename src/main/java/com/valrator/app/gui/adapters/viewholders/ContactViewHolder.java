/*
 * Row holder whose whole item view is a ContactView, so no child lookup is needed.
 */
package com.valrator.app.gui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;

import com.valrator.app.gui.views.layouts.ContactView;

import rx.Subscription;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    //region Fields
    public final ContactView contactView;
    /**
     * Rx subscription kept per row; this class never sets or cancels it.
     */
    public Subscription locationSubscription;
    //endregion


    public ContactViewHolder(ContactView itemView) {
        super(itemView);
        this.contactView = itemView;
    }

}
