/*
 * Reads a JSON number into a Patient.Gender through Gender.getByCode, reversing GenderSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class GenderDeserializer implements JsonDeserializer<Patient.Gender> {

    @Override
    public Patient.Gender deserialize(final JsonElement jsonElement, final Type type,
                                      final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int. There is no JSON null branch
        // here, and getByCode decides the constant.
        return Patient.Gender.getByCode(jsonElement.getAsInt());
    }
}
