/*
 * Writes a Measure.Type as its integer code, which MeasureTypeDeserializer passes back to
 * getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.measurements.Measure;

import java.lang.reflect.Type;

public class MeasureTypeSerializer implements JsonSerializer<Measure.Type> {

    @Override
    public JsonElement serialize(final Measure.Type measureType, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The measure type must not be null, since getCode is called on it directly.
        return new JsonPrimitive(measureType.getCode());
    }
}
