/*
 * Writes a Patient.Gender as its integer code, which GenderDeserializer passes back to getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class GenderSerializer implements JsonSerializer<Patient.Gender> {

    @Override
    public JsonElement serialize(final Patient.Gender gender, final Type type, final JsonSerializationContext jsonSerializationContext) {
        // The gender must not be null, since getCode is called on it directly.
        return new JsonPrimitive(gender.getCode());
    }
}
