/*
 * View holder that keeps the root view given at construction and exposes it through getRootView.
 */
package com.sellevex.toolkit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View mRootView;

    public BaseViewHolder(View rootView) {
        super(rootView);
        this.mRootView = rootView;
    }

    public View getRootView() {
        return mRootView;
    }

}
