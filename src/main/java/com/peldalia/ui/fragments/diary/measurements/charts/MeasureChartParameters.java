/*
 * Holds the chart series the user selected, at most one per measure type, and stores them as JSON.
 * The constructor keeps only checked entries, so building from a list and reading back JSON both
 * drop unchecked ones. add refuses an entry whose type is already present. Serialization goes
 * through a Gson set up with adapters for measure types and DateTime.
 */
package com.peldalia.ui.fragments.diary.measurements.charts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.rest.gson.serialization.DateTimeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DateTimeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.MeasureTypeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.MeasureTypeSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MeasureChartParameters {

    /**
     * Captures the generic element type so Gson writes and reads MeasuresChartParameter objects
     * rather than untyped maps.
     */
    private static final Type PARAMS_LIST_TYPE = new TypeToken<List<MeasuresChartParameter>>() {}.getType();

    private List<MeasuresChartParameter> mParameters;

    public MeasureChartParameters(List<MeasuresChartParameter> parameters) {
        mParameters = new ArrayList<>();

        // A null list, which fromJson passes for null input, yields an empty selection.
        if (parameters != null) {
            for (MeasuresChartParameter param : parameters) {
                if (param.isChecked()) {
                    mParameters.add(param);
                }
            }
        }
    }

    /**
     * Matches by type only, so two distinct objects of the same type count as the same selection.
     */
    public boolean contains(MeasuresChartParameter parameter) {
        for (MeasuresChartParameter param : mParameters) {
            if (param.getType().equals(parameter.getType())) {
                return true;
            }
        }
        return false;
    }

    public void add(MeasuresChartParameter parameter) {
        if (!contains(parameter)) {
            mParameters.add(parameter);
        }
    }

    public void remove(MeasuresChartParameter parameter) {
        // Uses List.remove, which matches through the object's equals rather than the type
        // comparison used by contains.
        mParameters.remove(parameter);
    }

    public String toJson() {
        Gson gson = getGson();
        return gson.toJson(mParameters, PARAMS_LIST_TYPE);
    }

    public static MeasureChartParameters fromJson(String jsonString) {
        if (jsonString == null) {
            return new MeasureChartParameters(null);
        }

        Gson gson = getGson();
        List<MeasuresChartParameter> parameters = gson.fromJson(jsonString, PARAMS_LIST_TYPE);
        return new MeasureChartParameters(parameters);
    }

    private static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();

        // Each type gets both a serializer and a deserializer, so saved selections can be written
        // and read back.
        builder.registerTypeAdapter(Measure.Type.class, new MeasureTypeDeserializer());
        builder.registerTypeAdapter(Measure.Type.class, new MeasureTypeSerializer());

        builder.registerTypeAdapter(DateTime.class, new DateTimeSerializer());
        builder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());

        return builder.create();
    }
}
