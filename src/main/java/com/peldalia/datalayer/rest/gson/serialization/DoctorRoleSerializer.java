/*
 * Writes a Doctor.Role as its integer code, the number DoctorRoleDeserializer hands to getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.Doctor;

import java.lang.reflect.Type;

public class DoctorRoleSerializer implements JsonSerializer<Doctor.Role> {

    @Override
    public JsonElement serialize(final Doctor.Role role, final Type type, final JsonSerializationContext jsonSerializationContext) {
        // The role must not be null, since getCode is called on it directly.
        return new JsonPrimitive(role.getCode());
    }
}
