/*
 * Turns a JSON integer into a ReminderLog.Status by passing json.getAsInt() to getByCode. It pairs
 * with ReminderLogStatusSerializer, which writes getCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.reminders.ReminderLog;

import java.lang.reflect.Type;

public class ReminderLogStatusDeserializer implements JsonDeserializer<ReminderLog.Status> {
    @Override
    public ReminderLog.Status deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // A JSON number 3.9 reaches getByCode as 3, because Gson's getAsInt truncates through
        // Number.intValue.
        return ReminderLog.Status.getByCode(json.getAsInt());

    }
}
