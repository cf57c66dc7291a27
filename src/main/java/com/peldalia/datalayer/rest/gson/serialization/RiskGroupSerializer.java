/*
 * Writes a Patient.RiskGroup as its getCode value, or as JSON null when there is none, so
 * RiskGroupDeserializer can read an absent group back as null.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class RiskGroupSerializer implements JsonSerializer<Patient.RiskGroup> {
    @Override
    public JsonElement serialize(Patient.RiskGroup src, Type typeOfSrc, JsonSerializationContext context) {
        // Without this check, src.getCode() would throw NullPointerException.
        if (src == null)
            return JsonNull.INSTANCE;

        return new JsonPrimitive(src.getCode());
    }
}
