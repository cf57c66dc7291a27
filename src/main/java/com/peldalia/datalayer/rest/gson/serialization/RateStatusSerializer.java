/*
 * Writes a Patient.RateStatus as its getCode value in one JSON primitive, the form
 * RateStatusDeserializer turns back into a constant through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class RateStatusSerializer implements JsonSerializer<Patient.RateStatus> {
    @Override
    public JsonElement serialize(Patient.RateStatus src, Type typeOfSrc, JsonSerializationContext context) {
        // No null guard, so a null src throws here.
        return new JsonPrimitive(src.getCode());
    }
}
