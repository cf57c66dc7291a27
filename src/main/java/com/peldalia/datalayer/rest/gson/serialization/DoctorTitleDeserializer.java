/*
 * Reads a JSON number into a Doctor.Title through Title.getByCode, reversing
 * DoctorTitleSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Doctor;

import java.lang.reflect.Type;

public class DoctorTitleDeserializer implements JsonDeserializer<Doctor.Title> {

    @Override
    public Doctor.Title deserialize(final JsonElement jsonElement, final Type type,
                                    final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int. What an unlisted code yields is
        // left to getByCode.
        return Doctor.Title.getByCode(jsonElement.getAsInt());
    }
}
