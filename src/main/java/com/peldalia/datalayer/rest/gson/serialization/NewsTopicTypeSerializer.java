/*
 * Writes a NewsTopic.Type as its integer code, which NewsTopicTypeDeserializer passes back to
 * getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.news.NewsTopic;

import java.lang.reflect.Type;

public class NewsTopicTypeSerializer implements JsonSerializer<NewsTopic.Type> {

    @Override
    public JsonElement serialize(final NewsTopic.Type newsTopicType, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The topic type must not be null, since getCode is called on it directly.
        return new JsonPrimitive(newsTopicType.getCode());
    }
}
