/*
 * Reads a Patient.SocialStatus from a JSON integer using getByCode. It returns null for a JSON
 * null, so a status that SocialStatusSerializer wrote as null comes back unset.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class SocialStatusDeserializer implements JsonDeserializer<Patient.SocialStatus> {

    @Override
    public Patient.SocialStatus deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // This check must come before getAsInt, which throws on JsonNull.
        if (json.isJsonNull())
            return null;
        return Patient.SocialStatus.getByCode(json.getAsInt());
    }
}
