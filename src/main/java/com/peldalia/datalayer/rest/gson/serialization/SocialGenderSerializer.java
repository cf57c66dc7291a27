/*
 * Writes a Patient.SocialGender as its getCode value in one JSON primitive, which
 * SocialGenderDeserializer reads back through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class SocialGenderSerializer implements JsonSerializer<Patient.SocialGender> {
    @Override
    public JsonElement serialize(Patient.SocialGender src, Type typeOfSrc, JsonSerializationContext context) {
        // A null src throws NullPointerException, as nothing checks for it.
        return new JsonPrimitive(src.getCode());
    }
}
