/*
 * Writes a Doctor.AcademicTitle as its integer code, which DoctorAcademicTitleDeserializer turns
 * back into the same constant through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Doctor;

import java.lang.reflect.Type;

public class DoctorAcademicTitleSerializer implements JsonSerializer<Doctor.AcademicTitle> {

    @Override
    public JsonElement serialize(final Doctor.AcademicTitle academicTitle, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The title is dereferenced without a check, so it must not be null.
        return new JsonPrimitive(academicTitle.getCode());
    }
}
