package com.valrator.businessmodel.managers;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the country, language and time zone of the device, as they are at each call.
 */
public class LocaleManager {

    private static LocaleManager sSharedInstance;

    public static LocaleManager getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new LocaleManager();
        }
        return sSharedInstance;
    }

    private LocaleManager() {
    }

    /**
     * @return The country of the device locale as an upper case ISO 3166 code, e.g. "BE"; empty
     * when the locale has no country
     */
    public String getUserCountryIdIso3166() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    /**
     * @return The language of the device locale as an ISO 639-1 code, e.g. "fr"
     */
    public String getUserLanguageIso6391() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return The id of the device time zone, e.g. "Europe/Brussels"
     */
    public String getUserTimeZoneID() {
        return TimeZone.getDefault().getID();
    }
}
