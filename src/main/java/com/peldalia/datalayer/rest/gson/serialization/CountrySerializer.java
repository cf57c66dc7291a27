/*
 * Writes a Country as its string code, or as JSON null when that code is null. CountryDeserializer
 * then passes null to getByCode when reading it back.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.ui.utils.Country;

import java.lang.reflect.Type;

public class CountrySerializer implements JsonSerializer<Country> {

    @Override
    public JsonElement serialize(final Country country, final Type type, final JsonSerializationContext jsonSerializationContext) {
        // Only the code is checked for null. The Country argument itself is dereferenced, so it
        // must not be null.
        final String code = country.getCode();
        if (code == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(code);
    }
}
