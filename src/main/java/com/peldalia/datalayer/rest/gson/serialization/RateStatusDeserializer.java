/*
 * Reads a Patient.RateStatus from JSON by taking the element as an int and looking it up with
 * getByCode. RateStatusSerializer writes that code.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class RateStatusDeserializer implements JsonDeserializer<Patient.RateStatus> {

    @Override
    public Patient.RateStatus deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt also accepts a numeric string, so "2" gives 2. It throws for a JSON null or
        // object, since no null check comes first.
        return Patient.RateStatus.getByCode(json.getAsInt());
    }
}
