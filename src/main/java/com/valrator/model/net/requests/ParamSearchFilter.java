package com.valrator.model.net.requests;

import android.support.annotation.NonNull;

/**
 * Wraps one Filter choice and renders it as a numeric string. FAVORITE gives "1", PLACE_TO_BE
 * gives "2" and OWN_PLACES gives "3".
 */
public class ParamSearchFilter {

    public enum Filter {
        FAVORITE, PLACE_TO_BE, OWN_PLACES
    }

    @NonNull
    private Filter mFilter;

    public ParamSearchFilter(@NonNull Filter filter) {
        this.mFilter = filter;
    }

    @Override
    public String toString() {
        switch (mFilter) {
            case FAVORITE:
                return "1";
            case PLACE_TO_BE:
                return "2";
            case OWN_PLACES:
                return "3";
            default:
                // Reached only if Filter gains a constant that has no case here.
                throw new InternalError("");
        }
    }
}
