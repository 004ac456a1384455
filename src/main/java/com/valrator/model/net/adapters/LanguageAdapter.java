/*
 * Converts Language objects to and from a single JSON string, the language id, for use as a Gson
 * type adapter. Reading wraps the string in a new Language, and writing emits getLanguageId(). A
 * JSON null and a null Language both map to null.
 */
package com.valrator.model.net.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valrator.model.models.Language;

import java.lang.reflect.Type;

public class LanguageAdapter implements JsonDeserializer<Language>, JsonSerializer<Language> {

    @Override
    public Language deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) {
            return null;
        } else {
            // The raw string is passed unchanged. A JSON object or array here makes getAsString
            // throw.
            return new Language(json.getAsString());
        }
    }

    @Override
    public JsonElement serialize(Language src, Type typeOfSrc, JsonSerializationContext context) {

        if (src == null) {
            return null;
        }
        return new JsonPrimitive(src.getLanguageId());
    }

}
