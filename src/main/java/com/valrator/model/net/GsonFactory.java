/*
 * Builds Gson instances that map Joda DateTime, Country and Language through custom adapters. A
 * single shared instance is built when the class initializes, while newInstance returns a fresh,
 * separately configured one on each call.
 */
package com.valrator.model.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrator.model.models.Country;
import com.valrator.model.models.Language;
import com.valrator.model.net.adapters.CountryAdapter;
import com.valrator.model.net.adapters.DateTimeAdapter;
import com.valrator.model.net.adapters.LanguageAdapter;

import org.joda.time.DateTime;

import java.lang.reflect.Modifier;

public class GsonFactory {

    private static Gson sharedInstance = newInstance();

    public static Gson getSharedInstance() {
        return sharedInstance;
    }

    public static Gson newInstance() {

        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());

        gsonBuilder.registerTypeAdapter(Country.class, new CountryAdapter());
        gsonBuilder.registerTypeAdapter(Language.class, new LanguageAdapter());

        // Passing modifiers replaces Gson's default exclusion set, so transient and static are
        // both named here; leaving out STATIC would let static fields be serialized.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC);

        return gsonBuilder.create();
    }
}
