/*
 * Row holder for a contact with a check box. ButterKnife fills its @Bind fields from the row view
 * when the holder is built.
 */
package com.valrator.app.gui.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.ContactView;

import rx.Subscription;

public class ContactCheckViewHolder extends RecyclerView.ViewHolder {

    //region Views
    @Bind(R.id.tpm_layout_contact_check_root)
    public View mRootView;

    @Bind(R.id.tpm_layout_contact_check_contact_layout)
    public ContactView contactView;

    @Bind(R.id.tpm_layout_contact_check_check_box)
    public CheckBox checkBox;

    /**
     * An Rx subscription attached to this row. Nothing in this class sets or cancels it, so the
     * code that binds rows owns it.
     */
    public Subscription locationSubscription;
    //endregion

    public ContactCheckViewHolder(View itemView) {
        super(itemView);
        // Must run after super so the @Bind fields are filled from itemView.
        ButterKnife.bind(this, itemView);
    }

}
