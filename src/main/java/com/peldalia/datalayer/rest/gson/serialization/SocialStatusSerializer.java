/*
 * Writes a Patient.SocialStatus as its getCode value, or as JSON null for a missing status. These
 * are the two forms SocialStatusDeserializer accepts.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class SocialStatusSerializer implements JsonSerializer<Patient.SocialStatus> {
    @Override
    public JsonElement serialize(Patient.SocialStatus src, Type typeOfSrc, JsonSerializationContext context) {
        // Returns JsonNull.INSTANCE rather than calling getCode on null, which would throw
        // NullPointerException.
        if (src == null)
            return JsonNull.INSTANCE;

        return new JsonPrimitive( src.getCode());
    }
}
