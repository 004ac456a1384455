/*
 * Renders the single header row of the nearby-friends section and steers the user through what
 * must be in place before nearby results can appear. Binding checks the contacts permission, then
 * the fine location permission, then whether location is enabled. It stops at the first one
 * missing and shows a message, plus a call-to-action label when a permission is missing. Only when
 * all three hold does it show the error, empty, loading or select-all state set by showError,
 * showEmpty and showLoading. Row taps go to the first missing permission through the two fragment
 * listeners, and the select-all button works through the header listener, keyed by this delegate's
 * view type.
 */
package com.valrator.app.ui.friends.invites.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.ui.AppContext;
import com.valrator.app.R;
import com.valrator.app.gui.adapters.delegates.AbsAdapterDelegate;
import com.valrator.app.gui.adapters.viewholders.HeaderViewHolder;
import com.valrator.app.gui.views.mvpviews.ContactListFragmentEventListener;
import com.valrator.app.gui.views.mvpviews.ContactListFragmentLocationEventListener;
import com.valrator.app.managers.LocationManager;
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.businessmodel.exceptions.NoLocationException;

public class NearbyHeaderAdapterDelegate extends AbsAdapterDelegate {

    /**
     * Serves as the context for permission checks and call-to-action strings; the rationale lookup
     * also needs it to be an activity.
     */
    private FragmentActivity activity;
    /**
     * Asked to request location permission when the row is tapped while contacts access is granted
     * but location is not; when null, that tap does nothing.
     */
    private ContactListFragmentLocationEventListener contactListFragmentEventListener;
    /**
     * Asked to request contacts permission when the row is tapped without contacts access; when
     * null, that tap does nothing.
     */
    private ContactListFragmentEventListener listFragmentEventListener;

    /**
     * Display state for the nearby results; the show methods leave at most one of these three set,
     * and onBindViewHolder reads them only after every permission and location check passes.
     */
    private boolean mShowEmpty;
    private boolean mShowLoading;
    private Throwable mError;
    /**
     * Source of group selection state and receiver of select-all clicks; each call passes this
     * delegate's view type so the listener can tell sections apart.
     */
    private SelectableAdapterHeaderListener headerListener;

    public NearbyHeaderAdapterDelegate(int viewType,
                                       FragmentActivity activity,
                                       ContactListFragmentLocationEventListener contactListFragmentEventListener,
                                       ContactListFragmentEventListener listFragmentEventListener,
                                       @NonNull SelectableAdapterHeaderListener headerListener) {
        super(viewType);
        this.activity = activity;
        this.contactListFragmentEventListener = contactListFragmentEventListener;
        this.listFragmentEventListener = listFragmentEventListener;
        this.headerListener = headerListener;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpm_item_section_contact, parent, false);
        // The inflated row is given full width and content height whatever its layout root
        // declared.
        final ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        final HeaderViewHolder holder = new HeaderViewHolder(view);
        // Title colour, style and text never change between binds, so they are applied once when
        // the holder is created.
        holder.sectionNameTextView.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.tpm_text_dark));
        holder.sectionNameTextView.setTypeface(null, Typeface.BOLD);
        holder.sectionNameTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_nearby));
        // The selection state is read before onSelectAllClicked changes it, and the label follows
        // that earlier value: if every item was selected, the click unselects them and the button
        // then reads select all; otherwise it selects them and reads unselect all.
        holder.selectAllButton.setOnClickListener(v -> {
            boolean allSelected = headerListener.areAllItemsInGroupSelected(viewType);
            if (allSelected) {
                headerListener.onSelectAllClicked(viewType, false);
            } else {
                headerListener.onSelectAllClicked(viewType, true);
            }
            holder.selectAllButton.setText(allSelected ?
                                           AppContext.get().getString(R.string.tpm_select_all) :
                                           AppContext.get().getString(R.string.tpm_unselect_all));
        });

        // A row tap requests the first missing permission in the same order that binding checks
        // them, contacts before fine location; when both are granted the tap has no effect.
        holder.itemView.setOnClickListener(v -> {
            if (!hasPermission(Manifest.permission.READ_CONTACTS))
            {
                // Allow contact permission
                // ask the user to allow read contacts.
                if (listFragmentEventListener != null) {
                    listFragmentEventListener.checkPermissionContacts();
                }
            }
            else
            {
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    // Allow location
                    // ask the user to allow get its location
                    if (contactListFragmentEventListener != null) {
                        contactListFragmentEventListener.checkLocationPermission();
                    }
                }
            }
        });

        return holder;
    }

    private boolean hasPermission(String ppermission) {
        // Checked against the activity on each call rather than cached, so a grant or revoke made
        // in system settings shows up on the next bind or tap.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, ppermission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * If the user has checked in case that he/she does not want to see a permission dialog anymore.
     * @param ppermission the permission to check
     * @return <code>false</code> if the user checked in  that he/she does not want to this permission dialog anymore.
     */
    private boolean shouldShowPermissionDialog(String ppermission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                                ppermission);
    }

    /**
     * If user denied the permission for good, should open the android settings dialog for the user to allow it.
     * @return <code>true</code> if execution should be shown to allow it in Android settings
     */
    private boolean shouldShowPermissionSettingsScreen(String ppermission) {
        // All three conditions must hold; for a granted permission the first test fails and
        // neither the rationale check nor isPermanentlyDenied is consulted.
        return !hasPermission(ppermission) && !shouldShowPermissionDialog(ppermission)
                && IntentSettingsApp.isPermanentlyDenied(ppermission);
    }

    @Override
    @UiThread
    public void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder viewHolder) {
        final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // Every optional view is hidden first because holders are reused; each branch below turns
        // on only what it needs, so nothing shown by an earlier bind carries over.
        holder.messageEmptyTextView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.callToActionButton.setVisibility(View.GONE);

        holder.selectAllButton.setVisibility(View.GONE);

        if (!hasPermission(Manifest.permission.READ_CONTACTS))
        {
            holder.messageEmptyTextView.setVisibility(View.VISIBLE);
            holder.messageEmptyTextView.setText(R.string.tpm_permission_denied_allow_contacts);
            holder.messageEmptyTextView.setTextSize(14);
            // The button offers the settings screen when the permission is missing, no rationale
            // would be shown and a request was refused for good. Otherwise it offers the plain
            // sync prompt.
            String callToAction = (shouldShowPermissionSettingsScreen(Manifest.permission.READ_CONTACTS) ?
                                    activity.getString(R.string.tpm_permission_denied_go_to_settings) :
                                     activity.getString(R.string.tpm_tap_to_sync_contacts));
            holder.callToActionButton.setVisibility(View.VISIBLE);
            holder.callToActionButton.setText(callToAction);
            // Returning here skips the location and result checks, so without contacts access the
            // section never shows results, progress or the select-all button.
            return;
        }
        else
        {
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Allow location
                // ask the user to allow get its location
                holder.messageEmptyTextView.setVisibility(View.VISIBLE);
                holder.messageEmptyTextView.setText(R.string.tpm_contacts_nearby_allow_location);
                holder.messageEmptyTextView.setTextSize(14);
                // The same settings-or-prompt label choice as for contacts, applied to fine
                // location.
                String callToAction = (shouldShowPermissionSettingsScreen(Manifest.permission.ACCESS_FINE_LOCATION) ?
                                        activity.getString(R.string.tpm_permission_denied_go_to_settings) :
                                        activity.getString(R.string.tpm_contacts_action_allow_location));
                holder.callToActionButton.setVisibility(View.VISIBLE);
                holder.callToActionButton.setText(callToAction);
                return;
            } else {

                // With both permissions granted but location switched off, only a text prompt
                // appears; no call-to-action button is shown and the result state fields are
                // ignored.
                if (!LocationManager.isLocationEnabled()) {
                    holder.messageEmptyTextView.setText(AppContext.get().getString(R.string.tpm_plan_activate_geoloc));
                    holder.messageEmptyTextView.setVisibility(View.VISIBLE);
                } else {
                    // Precedence is error, then empty, then loading, then the normal header. For
                    // example, after showError with a NoLocationException the location-not-found
                    // text appears, while any other error shows the same placeholder as an empty
                    // list.
                    if (mError != null) {
                        if (mError instanceof NoLocationException) {
                            holder.messageEmptyTextView.setText(
                                    AppContext.get().getString(R.string.tpm_location_not_found_error));
                        } else {
                            holder.messageEmptyTextView.setText(
                                    AppContext.get().getString(R.string.tpm_plan_creation_friends_nearby_place_holder));
                        }
                        holder.messageEmptyTextView.setVisibility(View.VISIBLE);
                    } else if (mShowEmpty) {
                        holder.messageEmptyTextView.setText(
                                AppContext.get().getString(R.string.tpm_plan_creation_friends_nearby_place_holder));
                        holder.messageEmptyTextView.setVisibility(View.VISIBLE);
                    } else if (mShowLoading) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // Only in the normal state is the select-all button labelled from current
                        // selection and made visible, and only if the listener says it should be.
                        holder.selectAllButton.setText(headerListener.areAllItemsInGroupSelected(viewType) ?
                                                       AppContext.get().getString(R.string.tpm_unselect_all) :
                                                       AppContext.get().getString(R.string.tpm_select_all));
                        holder.selectAllButton.setVisibility(headerListener.shouldSelectAllBeVisible(viewType) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Each show method clears the other two states, so the last call wins. showEmpty(false) or
     * showLoading(false) leaves all three clear, which binds as the normal header. Nothing changes
     * on screen until the adapter rebinds this row.
     */
    public void showEmpty(boolean empty) {
        mShowEmpty = empty;
        mError = null;
        mShowLoading = false;
    }

    public void showLoading(boolean loading) {
        mShowLoading = loading;
        mError = null;
        mShowEmpty = false;
    }

    public void showError(Throwable error) {
        mError = error;
        mShowEmpty = false;
        mShowLoading = false;
    }

    @Override
    public int getItemCount() {
        // The header contributes exactly one row to the list.
        return 1;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Not implemented
    }
}
