/*
 * Builds a Patient.SocialGender from a JSON integer by looking up json.getAsInt() with getByCode.
 * SocialGenderSerializer writes the matching code.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Patient;

import java.lang.reflect.Type;

public class SocialGenderDeserializer implements JsonDeserializer<Patient.SocialGender> {

    @Override
    public Patient.SocialGender deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // A JSON value of 1.5 is read as 1, because getAsInt truncates the number.
        return Patient.SocialGender.getByCode(json.getAsInt());
    }
}
