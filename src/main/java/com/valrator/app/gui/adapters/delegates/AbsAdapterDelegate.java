package com.valrator.app.gui.adapters.delegates;

/**
 * A base AdapterDelegate holding its view type and its order among the adapter's delegates.
 */
public abstract class AbsAdapterDelegate implements AdapterDelegate {
    protected int viewType;
    private int order;

    public AbsAdapterDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
