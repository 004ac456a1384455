/*
 * Wraps the Mode enum, whose two values are Single and Multiple.
 */
package com.valrator.app.gui.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
