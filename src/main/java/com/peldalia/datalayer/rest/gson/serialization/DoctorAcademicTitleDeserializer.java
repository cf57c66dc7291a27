/*
 * Reads a JSON number into a Doctor.AcademicTitle by its code, reversing
 * DoctorAcademicTitleSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.Doctor;

import java.lang.reflect.Type;

public class DoctorAcademicTitleDeserializer implements JsonDeserializer<Doctor.AcademicTitle> {

    @Override
    public Doctor.AcademicTitle deserialize(final JsonElement jsonElement, final Type type,
                                            final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int. The constant returned, and the
        // outcome for an unknown code, depend entirely on getByCode.
        return Doctor.AcademicTitle.getByCode(jsonElement.getAsInt());
    }
}
