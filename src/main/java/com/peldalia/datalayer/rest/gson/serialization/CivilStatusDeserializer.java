/*
 * Reads a Patient.CivilStatus from its numeric code and returns null for an explicit JSON null.
 * This matches CivilStatusSerializer, which writes null when a patient has no status.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class CivilStatusDeserializer implements JsonDeserializer<Patient.CivilStatus> {

    @Override
    public Patient.CivilStatus deserialize(final JsonElement jsonElement, final Type type,
                                           final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The check has to come before getAsInt, because calling getAsInt on JsonNull throws
        // instead of returning a value.
        if (jsonElement.isJsonNull() == true) {
            return null;
        }
        return Patient.CivilStatus.getByCode(jsonElement.getAsInt());
    }
}
