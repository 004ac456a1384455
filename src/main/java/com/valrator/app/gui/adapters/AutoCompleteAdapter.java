/*
 * Shows ActivityType items in a RecyclerView list built on the toolkit's base list adapter. Each
 * row is a freshly built ActivityTypeView wrapped in a plain view holder, and binding hands the
 * item at the row's position to that view.
 */
package com.valrator.app.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevex.toolkit.adapters.BaseItemViewHolder;
import com.sellevex.toolkit.adapters.BaseRecyclerListAdapter;
import com.valrator.app.gui.views.layouts.ActivityTypeView;
import com.valrator.model.models.ActivityType;

public class AutoCompleteAdapter extends BaseRecyclerListAdapter<AutoCompleteAdapter.ActivityTypeViewHolder, ActivityType> {

    @Override
    public ActivityTypeViewHolder createHolderView(Context context, ViewGroup parent, int viewType) {
        return new ActivityTypeViewHolder(new ActivityTypeView(context));
    }

    @Override
    public void bindViewHolder(ActivityTypeViewHolder holder, Context context, int position) {
        ((ActivityTypeView) holder.getRootView()).setActivityType(getItem(position));
    }

    public static class ActivityTypeViewHolder extends BaseItemViewHolder {

        public ActivityTypeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
