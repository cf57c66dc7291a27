/*
 * Reads a JSON number into a NewsTopic.Type by its code, reversing NewsTopicTypeSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.news.NewsTopic;

import java.lang.reflect.Type;

public class NewsTopicTypeDeserializer implements JsonDeserializer<NewsTopic.Type> {

    @Override
    public NewsTopic.Type deserialize(final JsonElement jsonElement, final Type type,
                                      final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // The element must be a primitive that parses as an int, and getByCode picks the constant.
        return NewsTopic.Type.getByCode(jsonElement.getAsInt());
    }
}
