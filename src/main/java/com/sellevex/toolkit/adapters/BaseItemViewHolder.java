/*
 * Forwards clicks on the whole row, with the holder's position, to a listener held only through a
 * weak reference, so the holder does not keep the listener alive. Clicks are dropped when no
 * listener is set or it has been collected.
 */
package com.sellevex.toolkit.adapters;

import android.view.View;

import java.lang.ref.WeakReference;

public class BaseItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    public WeakReference<OnListItemClickListener> mOnListItemClickListener;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }


    public void setOnListItemClickListener(OnListItemClickListener mOnListItemClickListener) {
        this.mOnListItemClickListener = new WeakReference<>(mOnListItemClickListener);
    }


    @Override
    public void onClick(View v) {
        if(mOnListItemClickListener != null && mOnListItemClickListener.get() != null) {
            mOnListItemClickListener.get().onListItemClick(v, getPosition());
        }
    }

}
