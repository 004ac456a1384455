/*
 * Converts Country objects to and from a bare JSON string holding the ISO code, for use as a Gson
 * type adapter. Reading builds a Country from that string with a null second constructor argument,
 * so only the code survives a round trip. Writing emits getCountryIso() alone.
 */
package com.valrator.model.net.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valrator.model.models.Country;

import java.lang.reflect.Type;

public class CountryAdapter implements JsonDeserializer<Country>, JsonSerializer<Country> {

    @Override
    public Country deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A JSON null becomes a null Country instead of a parse error.
        if (json.isJsonNull()) {
            return null;
        } else {
            return new Country(json.getAsString(), null);
        }
    }

    @Override
    public JsonElement serialize(Country src, Type typeOfSrc, JsonSerializationContext context) {

        // A missing Country or a Country with no ISO code produces no JSON element. It is filtered
        // here before a JsonPrimitive is built from the code.
        if (src == null || src.getCountryIso() == null) {
            return null;
        }
        String country = src.getCountryIso();
        return new JsonPrimitive(country);
    }

}
