/*
 * Draws the single header row of the contacts section and decides what it shows: a
 * missing-permission message with a call to action, an error or empty message, a progress bar, or
 * a select-all toggle. The owning adapter switches between error, empty and loading through
 * showError, showEmpty and showLoading, and the next bind reads those flags. Group selection goes
 * through SelectableAdapterHeaderListener, keyed by viewType. Taps on the header ask
 * ContactListFragmentEventListener to check the contacts permission while access is missing.
 */
package com.valrator.app.ui.friends.invites.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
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
import com.valrator.app.utils.IntentSettingsApp;
import com.valrator.businessmodel.exceptions.NoLocationException;

public class ContactHeaderAdapterDelegate extends AbsAdapterDelegate {

    /**
     * At most one of mError, mShowEmpty and mShowLoading is active at a time, because each show
     * method resets the other two.
     */
    private Throwable mError;
    private boolean mShowEmpty;
    private boolean mShowLoading;
    private SelectableAdapterHeaderListener headerListener;
    private FragmentActivity activity;
    private ContactListFragmentEventListener contactListFragmentEventListener;

    public ContactHeaderAdapterDelegate(int type, FragmentActivity activity, ContactListFragmentEventListener contactListFragmentEventListener, SelectableAdapterHeaderListener headerListener) {
        super(type);
        this.activity = activity;
        this.contactListFragmentEventListener = contactListFragmentEventListener;
        this.headerListener = headerListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpm_item_section_contact, parent, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(v);

        // Colour, typeface and title are set once when the holder is created, since they are the
        // same for every bind.
        headerViewHolder.sectionNameTextView.setTextColor(AppContext.get().getResources().getColor(R.color.tpm_text_dark));
        headerViewHolder.sectionNameTextView.setTypeface(null, Typeface.BOLD);
        headerViewHolder.sectionNameTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_on_valrator));

        headerViewHolder.selectAllButton.setOnClickListener(view -> {
            // The check runs before the change. When everything is already selected, the button
            // switches to the select-all label and asks the listener to deselect the group;
            // otherwise it shows the unselect-all label and selects all.
            if (headerListener.areAllItemsInGroupSelected(viewType)) {
                headerViewHolder.selectAllButton.setText(R.string.tpm_select_all);
                headerListener.onSelectAllClicked(viewType, false);
            } else {
                headerViewHolder.selectAllButton.setText(R.string.tpm_unselect_all);
                headerListener.onSelectAllClicked(viewType, true);
            }
        });

        headerViewHolder.itemView.setOnClickListener(v1 -> {
            // Prompts for the contacts permission only while it is missing; with the permission
            // granted, or with no event listener, a tap on the header does nothing here.
            if (!hasPermission(Manifest.permission.READ_CONTACTS) && contactListFragmentEventListener != null) {
                contactListFragmentEventListener.checkPermissionContacts();
            }
        });

        return headerViewHolder;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean shouldShowPermissionDialog(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True when the permission is missing, no rationale is to be shown and a request was refused
     * for good. In that case the call to action reads "go to settings" instead of "tap to sync".
     */
    private boolean shouldShowPermissionSettingsScreen(String permission) {
        return !hasPermission(permission) && !shouldShowPermissionDialog(permission)
                && IntentSettingsApp.isPermanentlyDenied(permission);
    }

    @Override
    public void onBindViewHolder(int position, @NonNull RecyclerView.ViewHolder holder) {
        HeaderViewHolder h = (HeaderViewHolder) holder;


        // Every optional view is hidden first because the holder may be recycled; each branch
        // below then shows only its own views.
        h.messageEmptyTextView.setVisibility(View.GONE);
        h.callToActionButton.setVisibility(View.GONE);
        h.progressBar.setVisibility(View.GONE);
        h.selectAllButton.setVisibility(View.GONE);

        // Branches run in priority order: a missing contacts permission overrides error, empty and
        // loading, and the select-all button appears only when none of these applies.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            h.messageEmptyTextView.setVisibility(View.VISIBLE);
            h.messageEmptyTextView.setText(R.string.tpm_permission_denied_allow_contacts);
            h.messageEmptyTextView.setTextSize(14f);

            // When the permission is permanently refused and no rationale is due, the button
            // points to settings; otherwise it invites a tap to sync.
            String actionText = shouldShowPermissionSettingsScreen(Manifest.permission.READ_CONTACTS) ? activity.getString(R.string.tpm_permission_denied_go_to_settings) : activity.getString(R.string.tpm_tap_to_sync_contacts);

            h.callToActionButton.setVisibility(View.VISIBLE);
            h.callToActionButton.setText(actionText);
        } else if (mError != null) {
            // A NoLocationException gets its own message; any other error falls back to the
            // placeholder text that the empty state also uses.
            if (mError instanceof NoLocationException) {
                h.messageEmptyTextView.setText(AppContext.get().getString(R.string.tpm_location_not_found_error));
            } else {
                h.messageEmptyTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_on_valrator_place_holder));
            }
            h.messageEmptyTextView.setVisibility(View.VISIBLE);
        } else if (mShowEmpty) {
            h.messageEmptyTextView.setText(AppContext.get().getString(R.string.tpm_plan_creation_friends_on_valrator_place_holder));
            h.messageEmptyTextView.setVisibility(View.VISIBLE);
        } else if (mShowLoading) {
            h.progressBar.setVisibility(View.VISIBLE);
        } else {
            h.selectAllButton.setText(
                    headerListener.areAllItemsInGroupSelected(viewType)
                            ? AppContext.get().getString(R.string.tpm_unselect_all)
                            : AppContext.get().getString(R.string.tpm_select_all)
            );
            // The listener decides visibility, so the label is set even when the button then stays
            // hidden.
            h.selectAllButton.setVisibility(headerListener.shouldSelectAllBeVisible(viewType) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

    }


    /**
     * Like showLoading(false) and showError(null), passing false here clears all three states, so
     * with the permission granted the next bind falls through to the select-all branch.
     */
    public void showEmpty(boolean showEmpty) {
        mShowEmpty = showEmpty;
        mError = null;
        mShowLoading = false;
    }

    public void showLoading(boolean showLoading) {
        mShowLoading = showLoading;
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
        // The header is always exactly one row.
        return 1;
    }


}
