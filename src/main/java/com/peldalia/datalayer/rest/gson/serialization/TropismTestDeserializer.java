/*
 * Reads a LocalUser.TropismTest from a JSON integer through getByCode. It is the counterpart of
 * TropismTestSerializer, which writes getCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.lang.reflect.Type;

public class TropismTestDeserializer implements JsonDeserializer<LocalUser.TropismTest> {
    @Override
    public LocalUser.TropismTest deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt throws on a JSON null, so a null tropism field never reaches getByCode.
        return LocalUser.TropismTest.getByCode(json.getAsInt());
    }
}
