/*
 * Writes an AppLanguage as a JSON string holding its tag, the form AppLanguageDeserializer passes
 * to getByTag when reading it back.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.settings.AppLanguage;

import java.lang.reflect.Type;

public class AppLanguageSerializer implements JsonSerializer<AppLanguage> {

    @Override
    public JsonElement serialize(final AppLanguage language, final Type type, final JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(language.getTag());
    }
}
