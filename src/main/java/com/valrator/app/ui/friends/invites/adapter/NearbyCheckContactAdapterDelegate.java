/*
 * Renders a selectable row for a nearby contact, like the plain contact row but with a second
 * subline. That subline shows the distance from the device's last known location to the contact's
 * coordinates. Selection is read from and reported to SelectableAdapterItemSelectionListener. Each
 * bind cancels the location subscription stored on the view holder and may start a new one, so the
 * asynchronous distance text lands only in the row it was computed for.
 */
package com.valrator.app.ui.friends.invites.adapter;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.rx.ObserverAdapter;
import com.valrator.app.R;
import com.valrator.app.gui.adapters.delegates.AbsListAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.ContactCheckViewHolder;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.presentationmodels.LocationPresentation;
import com.valrator.app.utils.CoordinatesUtils;
import com.valrator.model.models.Contact;

public class NearbyCheckContactAdapterDelegate extends AbsListAdapterDelegate<Contact> {

    private SelectableAdapterItemSelectionListener<Contact> selectionListener;

    /**
     * Shared by every row: each onNext sets the device coordinates and reads the distance right
     * after, so those two calls must stay in that order.
     */
    private final LocationPresentation locationPresentation = new LocationPresentation();


    public NearbyCheckContactAdapterDelegate(int type, @NonNull SelectableAdapterItemSelectionListener<Contact> listener) {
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

        // Cancels the subscription left by the item this recycled holder showed before; otherwise
        // its late result would write the old contact's distance into this row.
        if (h.locationSubscription != null) h.locationSubscription.unsubscribe();

        h.contactView.getUserTextView().setText(item.getDisplayName());
        TextDrawable textDrawable = new TextDrawable(item.getInitials());
        h.contactView.getUserImageView().setPlaceHolder(textDrawable);
        h.contactView.getSubLine1TextView().setVisibility(View.GONE);
        h.contactView.getUserImageView().setUrl(item.getPictureUrl(), textDrawable);
        // Cleared so a recycled row shows no stale distance while the new location is pending; the
        // line stays hidden for contacts without a location.
        h.contactView.getSubLine2TextView().setText(null);
        h.contactView.getSubLine2TextView().setVisibility(item.getLocation() != null ? View.VISIBLE : View.GONE);
        h.contactView.getUserImageView().setVisibility(View.VISIBLE);

        //Checkbox.
        h.checkBox.setOnCheckedChangeListener(null);
        h.checkBox.setOnClickListener(null);

        h.checkBox.setChecked(selectionListener.isSelected(item));
        h.checkBox.setEnabled(!selectionListener.isDisabled(item));

        // A disabled contact has its box reset to the listener's state instead of reporting a
        // change; a row tap flips the box and reaches onSelectionChanged through this listener.
        h.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (selectionListener.isDisabled(item)) {
                compoundButton.setChecked(selectionListener.isSelected(item));
                return;
            }
            selectionListener.onSelectionChanged(item, isChecked);
        });

        h.itemView.setOnClickListener(v -> {
            if (selectionListener.isDisabled(item)) {
                return;
            }
            boolean newCheck = !h.checkBox.isChecked();
            h.checkBox.setChecked(newCheck);

        });

        // Only contacts with a location start a subscription, which matches the visibility set for
        // the second subline above.
        if (item.getLocation() != null) {
            h.locationSubscription = LocationManager.getSharedInstance().getLastKnownLocation()
                    .subscribe(new ObserverAdapter<Location>() {
                        @Override
                        public void onNext(Location location) {
                            super.onNext(location);
                            // CoordinatesUtils.convert turns the Android Location into the
                            // coordinates that the presentation model measures from.
                            locationPresentation.setCoordinates(CoordinatesUtils.convert(location));
                            String distance = locationPresentation.getLocationDistanceFromText(item.getLocation().getCoordinates());
                            h.contactView.getSubLine2TextView().setText(distance);
                        }
                    });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }
}
