/*
 * Converts a JSON number of whole seconds since the Unix epoch into a Joda DateTime, which counts
 * milliseconds. DateTimeSerializer applies the inverse division using the same constant.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeDeserializer implements JsonDeserializer<DateTime> {

    /**
     * Shared with DateTimeSerializer so that both directions scale by the same factor.
     */
    public static final int MILLIS_IN_SECOND = 1000;

    @Override
    public DateTime deserialize(final JsonElement jsonElement, final Type type,
                                final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The multiplication is done in long arithmetic, so 1500 seconds becomes 1,500,000 ms. The
        // resulting DateTime is in the default time zone.
        return new DateTime(jsonElement.getAsLong() * MILLIS_IN_SECOND);
    }
}
