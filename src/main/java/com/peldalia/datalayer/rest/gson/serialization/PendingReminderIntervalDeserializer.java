/*
 * Reads a JSON number into a LocalUser.PendingReminderInterval. Unlike the other enum
 * deserializers in this package, it matches the number against the constant's value through
 * getByValue rather than a code through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.lang.reflect.Type;

public class PendingReminderIntervalDeserializer implements JsonDeserializer<LocalUser.PendingReminderInterval> {

    @Override
    public LocalUser.PendingReminderInterval deserialize(final JsonElement jsonElement, final Type type,
                                                         final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int. Which interval matches that
        // number, and what happens when none does, are decided by getByValue.
        return LocalUser.PendingReminderInterval.getByValue(jsonElement.getAsInt());
    }
}
