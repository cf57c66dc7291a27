/*
 * Reads a JSON number into a Patient.FirstQuestion by its code, reversing FirstQuestionSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class FirstQuestionDeserializer implements JsonDeserializer<Patient.FirstQuestion> {

    @Override
    public Patient.FirstQuestion deserialize(final JsonElement jsonElement, final Type type,
                                             final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // The element must be a primitive that parses as an int. Unlike CivilStatusDeserializer,
        // there is no JSON null branch here, and getByCode decides the constant.
        return Patient.FirstQuestion.getByCode(jsonElement.getAsInt());
    }
}
