/*
 * Lists places and can add one extra row offering to add a new place under a typed name. The data
 * rows use PlaceView; the extra row is an inflated TextView filled with the name through a format
 * string. The row count and each row's view type both depend on whether a name has been set with
 * setPlaceToAddName, which also refreshes the whole list.
 */
package com.valrator.app.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevex.toolkit.adapters.BaseItemViewHolder;
import com.sellevex.toolkit.adapters.BaseRecyclerListAdapter;
import com.sellevex.toolkit.utils.ListUtils;
import com.valrator.app.R;
import com.valrator.app.ui.places.PlaceView;
import com.valrator.model.models.Place;

import org.apache.commons.lang3.StringUtils;

public class PlaceAddAdapter extends BaseRecyclerListAdapter<BaseItemViewHolder, Place> {
    public static final int VIEW_TYPE_PLACE = 0;
    public static final int VIEW_TYPE_ADD   = 1;

    private String mPlaceName;

    @Override
    public BaseItemViewHolder createHolderView(Context context, ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_PLACE:
                return new BaseItemViewHolder(new PlaceView(context));

            case VIEW_TYPE_ADD:
                return new BaseItemViewHolder(
                        LayoutInflater.from(context)
                                      .inflate(R.layout.tpm_item_add_place, parent, false));

            default:
                return null;
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void bindViewHolder(BaseItemViewHolder holder, Context context, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_PLACE:
                ((PlaceView) holder.getRootView()).setPlace(getItem(position));
                break;

            case VIEW_TYPE_ADD:
                ((TextView) holder.getRootView()).setText(context.getString(R.string.tpm_places_add_format, mPlaceName));
                break;
        }
    }

    /**
     * Setting null or "" removes the add row; any other value adds it after the places.
     */
    public void setPlaceToAddName(String name) {
        mPlaceName = name;
        notifyDataSetChanged();
    }

    @Override
    public Place getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // One extra row only when a name is set; for example 3 places and the name "Cafe" give 4
        // rows.
        return super.getItemCount() + (StringUtils.isEmpty(mPlaceName) ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data are the add row. With 3 places, positions 0 to 2 are places and
        // position 3 is the add row. With no data, position 0 is the add row.
        return position == 0 && ListUtils.isEmpty(getData()) ?
               VIEW_TYPE_ADD :
               position < getData().size() ? VIEW_TYPE_PLACE : VIEW_TYPE_ADD;
    }
}
