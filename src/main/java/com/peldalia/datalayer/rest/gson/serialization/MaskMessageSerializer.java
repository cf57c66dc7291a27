/*
 * Writes a Reminder.MaskMessage as its integer code, which MaskMessageDeserializer maps back to
 * the constant through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.lang.reflect.Type;

public class MaskMessageSerializer implements JsonSerializer<Reminder.MaskMessage> {
    @Override
    public JsonElement serialize(final Reminder.MaskMessage maskMessage, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The value is dereferenced directly, so it must not be null.
        return new JsonPrimitive(maskMessage.getCode());
    }
}
