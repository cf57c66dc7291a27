/*
 * Reads a Patient.RiskGroup from a JSON integer via getByCode. Unlike the unguarded enum readers
 * in this package, it returns null for a JSON null, matching RiskGroupSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class RiskGroupDeserializer implements JsonDeserializer<Patient.RiskGroup> {

    @Override
    public Patient.RiskGroup deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // This check must come first, because getAsInt throws on JsonNull.
        if (json.isJsonNull())
            return null;

        return Patient.RiskGroup.getByCode(json.getAsInt());
    }
}
