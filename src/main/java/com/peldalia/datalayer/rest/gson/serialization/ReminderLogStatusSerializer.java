/*
 * Emits a ReminderLog.Status as the JSON primitive from getCode, the integer form that
 * ReminderLogStatusDeserializer reads back.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.reminders.ReminderLog;

import java.lang.reflect.Type;

public class ReminderLogStatusSerializer implements JsonSerializer<ReminderLog.Status> {
    @Override
    public JsonElement serialize(ReminderLog.Status src, Type typeOfSrc, JsonSerializationContext context) {
        // src is used without a null check, so a null status throws NullPointerException if it is
        // passed in.
        return new JsonPrimitive(src.getCode());
    }
}
