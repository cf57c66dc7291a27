/*
 * Turns a JSON integer into a Drug.Therapy via getByCode. TherapySerializer writes the code that
 * this reads.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.drugs.Drug;

import java.lang.reflect.Type;

public class TherapyDeserializer implements JsonDeserializer<Drug.Therapy> {
    @Override
    public Drug.Therapy deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) throws JsonParseException {
        // For a JSON 2.0, getAsInt gives 2, and the Drug.Therapy returned is whatever getByCode
        // maps 2 to.
        return Drug.Therapy.getByCode(json.getAsInt());
    }
}
