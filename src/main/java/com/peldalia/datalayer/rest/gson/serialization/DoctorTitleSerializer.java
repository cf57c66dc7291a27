/*
 * Writes a Doctor.Title as its integer code, the number DoctorTitleDeserializer hands back to
 * getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Doctor;

import java.lang.reflect.Type;

public class DoctorTitleSerializer implements JsonSerializer<Doctor.Title> {

    @Override
    public JsonElement serialize(final Doctor.Title title, final Type type, final JsonSerializationContext jsonSerializationContext) {
        // The title must not be null, since getCode is called on it directly.
        return new JsonPrimitive(title.getCode());
    }
}
