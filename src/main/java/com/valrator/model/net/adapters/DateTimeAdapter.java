/*
 * Maps Joda DateTime values to and from JSON numbers counted in whole seconds since the Unix
 * epoch. Reading multiplies by 1000 and places the instant in the device's default zone. Writing
 * takes the millis and divides by 1000, dropping any sub-second part.
 */
package com.valrator.model.net.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {


    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) {
            return null;
        } else {
            // Seconds become milliseconds, so 90 reads as 90000 ms after the epoch. The default
            // zone changes only how fields are shown, not the instant.
            return new DateTime((json.getAsLong() * 1000), DateTimeZone.getDefault());
        }
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {

        if (src == null) {
            return null;
        }
        // Converting to UTC keeps the same instant, so getMillis does not depend on the source
        // zone. Integer division truncates, so 1500 ms is written as 1.
        final DateTime date = src.toDateTime(DateTimeZone.UTC);
        long epoch = date.getMillis();
        return new JsonPrimitive(epoch / 1000);
    }

}
