/*
 * Writes a Patient.FirstQuestion as its integer code, which FirstQuestionDeserializer maps back to
 * the constant through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class FirstQuestionSerializer implements JsonSerializer<Patient.FirstQuestion> {

    @Override
    public JsonElement serialize(final Patient.FirstQuestion firstQuestion, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The value is dereferenced directly, so it must not be null.
        return new JsonPrimitive(firstQuestion.getCode());
    }
}
