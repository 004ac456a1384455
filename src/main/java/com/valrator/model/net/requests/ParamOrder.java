package com.valrator.model.net.requests;

/**
 * Sort orders whose toString yields the lowercase constant name, such as "nearest".
 */
public enum ParamOrder {
    NAME,
    NEAREST,
    WEIGHT;

    @Override
    public String toString() {
        // Locale.ROOT keeps the lowercasing the same whatever the device locale.
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
