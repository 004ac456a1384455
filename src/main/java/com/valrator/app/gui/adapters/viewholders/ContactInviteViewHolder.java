/*
 * Row holder for a contact with an invite button. ButterKnife fills both view fields from the row
 * view when the holder is constructed.
 */
package com.valrator.app.gui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.ContactView;

public class ContactInviteViewHolder extends RecyclerView.ViewHolder{
    //region Views
    @Bind(R.id.tpm_layout_contact_check_contact_layout)
    public ContactView mContactView;

    @Bind(R.id.tpm_layout_contact_invite_invite_button)
    public Button mInviteButton;
    //endregion

    public ContactInviteViewHolder(View itemView) {
        super(itemView);
        // Fills the @Bind fields from itemView.
        ButterKnife.bind(this, itemView);

    }
}
