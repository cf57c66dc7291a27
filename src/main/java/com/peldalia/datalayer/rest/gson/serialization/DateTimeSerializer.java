/*
 * Writes a Joda DateTime as whole seconds since the epoch and drops the millisecond part. A round
 * trip through DateTimeDeserializer therefore loses sub-second precision.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeSerializer implements JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(final DateTime dateTime, final Type type, final JsonSerializationContext jsonSerializationContext) {
        // Long division truncates toward zero: 1,999 ms gives 1, and -1,500 ms gives -1 rather
        // than -2.
        return new JsonPrimitive(dateTime.getMillis() / DateTimeDeserializer.MILLIS_IN_SECOND);
    }
}
