/*
 * A single SwipeItemManager per adapter keeps two sets: the positions marked open, and the
 * SwipeLayouts bound so far. Each bind re-applies the open set to a row without animation. The
 * PositionListener on each row writes open and close events back into that set. In Single mode, an
 * open clears the set and animates every other bound layout closed.
 */
package com.valrator.app.gui.swipe.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrator.app.gui.swipe.SwipeLayout;
import com.valrator.app.gui.swipe.interfaces.SwipeAdapterInterface;
import com.valrator.app.gui.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter whose rows hold a SwipeLayout. Subclasses call getItemManger().bind in
 * onBindViewHolder; the manager remembers which positions are open, restores that on recycled
 * rows, and in Single mode closes the other rows when one opens.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface {

    /**
     * The manager's sets live as long as the adapter instance that creates it.
     */
    private final SwipeItemManager mItemManger = new SwipeItemManager();

    public SwipeItemManager getItemManger() {
        return mItemManger;
    }

    /**
     * Mode is read only in onOpen, so rows already open stay open after a switch to Single.
     */
    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    @Override
    public void notifySwipeStatesChanged() {
        // Rebinding every row makes each bind re-apply its open or closed state from
        // openPositions.
        notifyDataSetChanged();
    }

    public class SwipeItemManager {

        private Attributes.Mode mode = Attributes.Mode.Multiple;
        private final Set<Integer> openPositions = new HashSet<>();
        /**
         * Layouts enter this set on bind and leave it only through removeShownLayouts.
         */
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        /**
         * The SwipeLayout is found in the row by getSwipeLayoutResourceId(position).
         */
        public void bind(View view, int position) {
            int resId = getSwipeLayoutResourceId(position);
            SwipeLayout swipeLayout = view.findViewById(resId);
            if (swipeLayout == null) {
                // Fails fast when getSwipeLayoutResourceId(position) names no view in the row.
                throw new IllegalStateException("No SwipeLayout with the given id in the row");
            }
            // The listener is cached as a tag keyed by the layout id. Without this, a recycled row
            // would gain one more listener on every bind, and each open would be reported several
            // times.
            PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
            if (listener == null) {
                listener = new PositionListener();
                swipeLayout.addSwipeListener(listener);
                swipeLayout.setTag(resId, listener);
            }
            shownLayouts.add(swipeLayout);
            // This must come before open(false) or close(false), because those call the listener
            // at once. Example: a row that was open at position 3 and is rebound at 7 has onClose
            // remove 7, leaving 3 in the set.
            listener.position = position;
            if (openPositions.contains(position)) {
                swipeLayout.open(false);
            } else {
                swipeLayout.close(false);
            }
        }

        public void removeShownLayouts(@Nullable SwipeLayout layout) {
            shownLayouts.remove(layout);
        }

        /**
         * The set is cleared first, so the onClose calls that follow the animations find nothing
         * left to remove.
         */
        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : shownLayouts) {
                layout.close(true);
            }
        }

        private void closeAllExcept(SwipeLayout keep) {
            for (SwipeLayout layout : shownLayouts) {
                if (layout != keep) {
                    layout.close(true);
                }
            }
        }

        private class PositionListener implements SwipeLayout.SwipeListener {
            int position;

            @Override
            public void onOpen(SwipeLayout layout) {
                // After the clear, only the new position remains in the set. The onClose calls
                // from the other rows then remove positions that are already gone.
                if (mode == Attributes.Mode.Single) {
                    openPositions.clear();
                    closeAllExcept(layout);
                }
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(position);
            }
        }
    }
}
