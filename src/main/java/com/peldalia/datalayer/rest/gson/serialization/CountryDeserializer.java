/*
 * Reads a Country from a JSON string code. An explicit JSON null becomes a null code instead of
 * being read with getAsString, and getByCode decides what that null maps to.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.ui.utils.Country;

import java.lang.reflect.Type;

public class CountryDeserializer implements JsonDeserializer<Country> {

    @Override
    public Country deserialize(final JsonElement jsonElement, final Type type,
                               final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final String countryCode = jsonElement.isJsonNull() ? null : jsonElement.getAsString();
        return Country.getByCode(countryCode);
    }
}
