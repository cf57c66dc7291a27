/*
 * Reads a JSON number into a Reminder.MaskMessage by its code, reversing MaskMessageSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.lang.reflect.Type;

public class MaskMessageDeserializer implements JsonDeserializer<Reminder.MaskMessage> {
    @Override
    public Reminder.MaskMessage deserialize(final JsonElement jsonElement, final Type type,
                                            final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int. The constant returned, and the
        // result for an unknown code, come from getByCode.
        return Reminder.MaskMessage.getByCode(jsonElement.getAsInt());
    }
}
