/*
 * Collects values and renders them as one comma-separated string through toString. For example,
 * [3, 7, 9] gives "3,7,9", and an empty list gives "".
 */
package com.valrator.model.net.requests;

import java.util.ArrayList;
import java.util.List;

public class ParamList<T> {

    private List<T> mIdList;


    /**
     * A null argument becomes a new empty list. A non-null list is kept as given, so later add
     * calls also change the caller's list.
     */
    public ParamList(List<T> item) {
        this();
        if (item == null)
            mIdList = new ArrayList<>();
        else
            mIdList = item;
    }


    public ParamList() {
        this.mIdList = new ArrayList<>();
    }

    public boolean add(T id) {
        return mIdList.add(id);
    }

    @Override
    public String toString() {
        String res = "";
        for (int i = 0; i < mIdList.size(); i++) {
            // Each element's own toString is used, so a null element makes this throw
            // NullPointerException.
            res += mIdList.get(i).toString();
            // The comma is skipped after the last element, so no trailing separator appears.
            if (i < mIdList.size() - 1)
                res += ",";
        }
        return res;
    }
}
