/*
 * Maps a JSON integer to a Reminder.ReminderType through getByCode. ReminderTypeSerializer
 * produces that integer from getCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.lang.reflect.Type;

public class ReminderTypeDeserializer implements JsonDeserializer<Reminder.ReminderType> {
    @Override
    public Reminder.ReminderType deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // getAsInt parses a numeric string such as "4" to 4, and it throws for a JSON null or
        // object.
        return Reminder.ReminderType.getByCode(json.getAsInt());
    }
}
