/*
 * Reads a JSON number as a ContactType code and maps it back to a constant, reversing
 * ContactTypeSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.enums.ContactType;

import java.lang.reflect.Type;

public class ContactTypeDeserializer implements JsonDeserializer<ContactType> {

    @Override
    public ContactType deserialize(final JsonElement jsonElement, final Type type,
                                   final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int. The constant returned, and the
        // result for an unlisted code, come from getByCode.
        return ContactType.getByCode(jsonElement.getAsInt());
    }
}
