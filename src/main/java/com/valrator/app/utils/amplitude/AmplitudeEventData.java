package com.valrator.app.utils.amplitude;

/**
 * One event property for Amplitude: a key and its text value.
 */
public class AmplitudeEventData {

    private final String mKey;
    private final String mValue;

    public AmplitudeEventData(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
