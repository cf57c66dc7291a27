/*
 * Writes a LocalUser.TropismTest as the single JSON primitive returned by getCode, which
 * TropismTestDeserializer reads back through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.lang.reflect.Type;

public class TropismTestSerializer implements JsonSerializer<LocalUser.TropismTest> {
    @Override
    public JsonElement serialize(LocalUser.TropismTest src, Type typeOfSrc, JsonSerializationContext context) {
        // A null src throws NullPointerException here, as nothing guards it.
        return new JsonPrimitive(src.getCode());
    }
}
