/*
 * Writes a Reminder.ReminderType as just its getCode value, so the JSON field carries the code
 * that ReminderTypeDeserializer resolves again with getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.reminders.Reminder;

import java.lang.reflect.Type;

public class ReminderTypeSerializer implements JsonSerializer<Reminder.ReminderType> {
    @Override
    public JsonElement serialize(Reminder.ReminderType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }
}
