/*
 * Writes a ContactType as its integer code, the number ContactTypeDeserializer later passes to
 * getByCode to recover the constant.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.enums.ContactType;

import java.lang.reflect.Type;

public class ContactTypeSerializer implements JsonSerializer<ContactType> {

    @Override
    public JsonElement serialize(final ContactType contactType, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The argument is dereferenced directly, so it must not be null.
        return new JsonPrimitive(contactType.getCode());
    }
}
