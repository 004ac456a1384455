package com.sellevex.toolkit.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for lists and collections.
 */
public class ListUtils {

    /**
     * Turns one item of a list into one item of another.
     *
     * @param <T> the type of the source items
     * @param <R> the type of the created items
     */
    public interface ObjectCreator<T, R> {
        R create(T item);
    }

    /**
     * @return true when the collection is null or has no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Creates a new list holding, in the same order, one object made by the creator from each item
     * of the given list. A null list gives an empty list.
     */
    public static <T, R> List<R> createListObject(List<T> list, ObjectCreator<? super T, ? extends R> creator) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                result.add(creator.create(item));
            }
        }
        return result;
    }
}
