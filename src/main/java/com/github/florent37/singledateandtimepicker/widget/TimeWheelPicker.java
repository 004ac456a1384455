/*
 * Marker interface with no members; it serves only as a type.
 */
package com.github.florent37.singledateandtimepicker.widget;

public interface TimeWheelPicker {
}
