/*
 * Writes a LocalUser.PendingReminderInterval as one JSON primitive holding its getSecondsValue
 * result, not as an object with fields.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.lang.reflect.Type;

public class PendingReminderIntervalSerializer implements JsonSerializer<LocalUser.PendingReminderInterval> {
    @Override
    public JsonElement serialize(LocalUser.PendingReminderInterval src, Type typeOfSrc, JsonSerializationContext context) {
        // If called with a null src, this throws NullPointerException, because nothing checks for
        // null first.
        return new JsonPrimitive(src.getSecondsValue());
    }
}
