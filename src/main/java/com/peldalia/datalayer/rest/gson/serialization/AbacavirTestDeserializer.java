/*
 * Reads a JSON number back into a LocalUser.AbacavirTest, reversing AbacavirTestSerializer, which
 * writes each constant as its integer code.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.lang.reflect.Type;

public class AbacavirTestDeserializer implements JsonDeserializer<LocalUser.AbacavirTest> {

    @Override
    public LocalUser.AbacavirTest deserialize(final JsonElement jsonElement, final Type type,
                                              final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // The element must be a primitive that parses as an int. Which constant comes back,
        // including for a code no constant has, is decided by getByCode.
        return LocalUser.AbacavirTest.getByCode(jsonElement.getAsInt());
    }
}
