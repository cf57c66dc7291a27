/*
 * Reads a JSON string as a language tag and resolves it with AppLanguage.getByTag, reversing
 * AppLanguageSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.settings.AppLanguage;

import java.lang.reflect.Type;

public class AppLanguageDeserializer implements JsonDeserializer<AppLanguage> {

    @Override
    public AppLanguage deserialize(final JsonElement jsonElement, final Type type,
                                   final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // getAsString also accepts a number or boolean primitive and yields its text, so any
        // primitive reaches getByTag as a string.
        return AppLanguage.getByTag(jsonElement.getAsString());
    }
}
