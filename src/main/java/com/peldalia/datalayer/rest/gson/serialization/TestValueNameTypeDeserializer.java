/*
 * Resolves a TestValueName.Type from a JSON integer through getByCode. It is the counterpart of
 * TestValueNameTypeSerializer, which writes getCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.tests.TestValueName;

import java.lang.reflect.Type;

public class TestValueNameTypeDeserializer implements JsonDeserializer<TestValueName.Type> {
    @Override
    public TestValueName.Type deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt accepts a number or a numeric string, and it throws for a JSON null or object,
        // since no null check comes first.
        return TestValueName.Type.getByCode(json.getAsInt());
    }
}
