/*
 * Resolves a Patient.SecondQuestion from a JSON integer by handing json.getAsInt() to getByCode.
 * It is the counterpart of SecondQuestionSerializer's getCode output.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class SecondQuestionDeserializer implements JsonDeserializer<Patient.SecondQuestion> {
    @Override
    public Patient.SecondQuestion deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // There is no JsonNull guard here, so a JSON null makes getAsInt throw instead of yielding
        // null.
        return Patient.SecondQuestion.getByCode(json.getAsInt());

    }
}
