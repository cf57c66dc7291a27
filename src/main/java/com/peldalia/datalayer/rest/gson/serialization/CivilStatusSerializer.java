/*
 * Writes a Patient.CivilStatus as its numeric code, or as JSON null when the status is absent. A
 * patient without a status therefore comes back as null through CivilStatusDeserializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class CivilStatusSerializer implements JsonSerializer<Patient.CivilStatus> {

    @Override
    public JsonElement serialize(final Patient.CivilStatus civilStatus, final Type type, final JsonSerializationContext jsonSerializationContext) {
        if (civilStatus == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(civilStatus.getCode());
    }
}
