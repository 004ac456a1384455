/*
 * Renders Contact items as ContactView rows in the same way as plain contact rows. For a contact
 * that has a location, the second sub-line shows its distance from the device's last known
 * location. Each bind first cancels the holder's earlier location subscription. If the contact has
 * a location, the bind then subscribes to LocationManager's last known location, and every emitted
 * location rewrites that sub-line. A single LocationPresentation instance is shared by all rows of
 * this delegate.
 */
package com.valrator.app.ui.friends.list.adapter;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.rx.ObserverAdapter;
import com.valrator.app.gui.adapters.delegates.AbsListAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.ContactViewHolder;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.layouts.ContactView;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.presentationmodels.LocationPresentation;
import com.valrator.app.utils.CoordinatesUtils;
import com.valrator.model.models.Contact;

public class NearbyContactAdapterDelegate extends AbsListAdapterDelegate<Contact> {
    /**
     * Shared by every row. Each onNext sets the device coordinates on it and then reads the
     * distance, so those two steps must stay together.
     */
    private final LocationPresentation locationPresentation;

    public NearbyContactAdapterDelegate(int viewType) {
        super(viewType);
        locationPresentation = new LocationPresentation();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ContactView contactView = new ContactView(parent.getContext());
        contactView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContactViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Contact userNearby, int position, @NonNull RecyclerView.ViewHolder holder) {
        final ContactViewHolder nearbyContactHolder = (ContactViewHolder) holder;
        // A recycled holder may still hold the subscription from the contact it showed before.
        // Without this call, that older stream could keep overwriting this row's distance text.
        if (nearbyContactHolder.locationSubscription != null) {
            nearbyContactHolder.locationSubscription.unsubscribe();
        }
        final ContactView nearbyContactView = nearbyContactHolder.contactView;
        nearbyContactView.getUserTextView().setText(userNearby.getDisplayName());
        TextDrawable textDrawable = new TextDrawable(userNearby.getInitials());
        nearbyContactView.getUserImageView().setPlaceHolder(textDrawable);

        nearbyContactView.getSubLine1TextView().setVisibility(View.GONE);
        nearbyContactView.getUserImageView().setUrl(userNearby.getPictureUrl(), textDrawable);
        // The distance line is shown only when the contact has a location. Otherwise it stays
        // hidden and no new subscription is made.
        nearbyContactView.getSubLine2TextView().setVisibility(userNearby.getLocation() != null ? View.VISIBLE : View.GONE);
        nearbyContactView.getUserImageView().setVisibility(View.VISIBLE);
        if (userNearby.getLocation() != null) {
            // The subscription is kept on the holder so that the next bind of the same holder can
            // cancel it.
            nearbyContactHolder.locationSubscription = LocationManager
                    .getSharedInstance()
                    .getLastKnownLocation()
                    .subscribe(new ObserverAdapter<Location>() {
                        @Override
                        public void onNext(Location location) {
                            super.onNext(location);
                            // The device location is converted to the presentation's coordinate
                            // type. The distance to the contact's own coordinates is then
                            // formatted as text.
                            locationPresentation.setCoordinates(CoordinatesUtils.convert(location));
                            final String locationDistanceFromText = locationPresentation
                                    .getLocationDistanceFromText(userNearby.getLocation().getCoordinates());
                            nearbyContactView.getSubLine2TextView().setText(locationDistanceFromText);

                        }
                    });
        }
    }

    /**
     * Nothing is cancelled on detach. The location subscription lives until the holder is bound
     * again.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }
}
