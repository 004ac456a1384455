package com.valrator.app.utils.amplitude;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Builds the event properties object that Amplitude.logEvent takes.
 */
public class AmplitudeHelper {

    private AmplitudeHelper() {
    }

    /**
     * A later entry with the same key replaces an earlier one; a null value leaves the key out.
     */
    public static JSONObject buildEventProperties(AmplitudeEventData... data) {
        JSONObject properties = new JSONObject();
        for (AmplitudeEventData entry : data) {
            try {
                properties.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Timber.e(e, "Cannot add event property %s", entry.getKey());
            }
        }
        return properties;
    }
}
