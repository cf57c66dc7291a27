/*
 * Writes a Patient.SecondQuestion as the single JSON primitive returned by getCode, the value
 * SecondQuestionDeserializer expects.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class SecondQuestionSerializer implements JsonSerializer<Patient.SecondQuestion> {
    @Override
    public JsonElement serialize(Patient.SecondQuestion src, Type typeOfSrc, JsonSerializationContext context) {
        // src has no null guard, so null input throws NullPointerException here.
        return new JsonPrimitive(src.getCode());
    }
}
