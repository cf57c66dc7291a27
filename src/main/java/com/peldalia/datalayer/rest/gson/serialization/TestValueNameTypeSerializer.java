/*
 * Emits a TestValueName.Type as only its getCode value, which TestValueNameTypeDeserializer reads
 * back with getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.tests.TestValueName;

import java.lang.reflect.Type;

public class TestValueNameTypeSerializer implements JsonSerializer<TestValueName.Type> {
    @Override
    public JsonElement serialize(TestValueName.Type src, Type typeOfSrc, JsonSerializationContext context) {
        // A null src is not handled and throws NullPointerException here.
        return new JsonPrimitive(src.getCode());
    }
}
