/*
 * Writes a Drug.Therapy as the JSON primitive from getCode, the form TherapyDeserializer resolves
 * through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.drugs.Drug;

import java.lang.reflect.Type;

public class TherapySerializer implements JsonSerializer<Drug.Therapy> {
    @Override
    public JsonElement serialize(Drug.Therapy src, Type typeOfSrc, JsonSerializationContext context) {
        // There is no null check, so a null therapy throws NullPointerException.
        return new JsonPrimitive(src.getCode());
    }
}
