/*
 * Writes a Doctor.AcademicDegree as its integer code, which DoctorAcademicDegreeDeserializer turns
 * back into the same constant through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Doctor;

import java.lang.reflect.Type;

public class DoctorAcademicDegreeSerializer implements JsonSerializer<Doctor.AcademicDegree> {

    @Override
    public JsonElement serialize(final Doctor.AcademicDegree academicDegree, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The degree is dereferenced without a check, so it must not be null.
        return new JsonPrimitive(academicDegree.getCode());
    }
}
