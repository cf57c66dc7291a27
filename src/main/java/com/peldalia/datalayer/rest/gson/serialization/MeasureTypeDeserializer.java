/*
 * Reads a JSON number into a Measure.Type by its code, reversing MeasureTypeSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.measurements.Measure;

import java.lang.reflect.Type;

public class MeasureTypeDeserializer implements JsonDeserializer<Measure.Type> {

    @Override
    public Measure.Type deserialize(final JsonElement jsonElement, final Type type,
                                    final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element must be a primitive that parses as an int, and getByCode picks the constant.
        return Measure.Type.getByCode(jsonElement.getAsInt());
    }
}
