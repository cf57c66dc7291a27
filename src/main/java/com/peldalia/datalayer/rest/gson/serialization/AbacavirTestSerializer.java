/*
 * Writes a LocalUser.AbacavirTest as a bare JSON number, its code, so that
 * AbacavirTestDeserializer can map it back through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.lang.reflect.Type;

public class AbacavirTestSerializer implements JsonSerializer<LocalUser.AbacavirTest> {

    @Override
    public JsonElement serialize(final LocalUser.AbacavirTest abacavirTest, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The argument is dereferenced directly, so the caller must pass a constant rather than
        // null.
        return new JsonPrimitive(abacavirTest.getCode());
    }
}
