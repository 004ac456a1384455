package com.valrator.app.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a colour from a fixed palette by a key's hash code, so the same key always gets the same
 * colour.
 */
public class ColorGenerator {

    /**
     * Material 500 shades, dark enough for white text on top.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7, 0xff3f51b5, 0xff2196f3,
            0xff009688, 0xff4caf50, 0xffff9800, 0xffff5722, 0xff795548, 0xff607d8b));

    private final List<Integer> mColors;

    private ColorGenerator(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * A null key hashes to 0, so it gets the first colour.
     */
    public int getColor(String key) {
        int hash = key == null ? 0 : key.hashCode();
        return mColors.get(Math.abs(hash % mColors.size()));
    }
}
