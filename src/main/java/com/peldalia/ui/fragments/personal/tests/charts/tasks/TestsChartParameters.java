/*
 * Holds a collection of chart parameters and persists it as JSON through Gson. The constructor
 * keeps only checked parameters, and fromJson goes through that constructor, so unchecked entries
 * drop out on a round trip. add and contains keep one entry per group id for standard tests and
 * one per name for custom tests.
 */
package com.peldalia.ui.fragments.personal.tests.charts.tasks;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestsChartParameters {

    /**
     * The TypeToken keeps the generic element type that erasure would lose, so Gson rebuilds
     * TestsChartParameter objects rather than generic maps.
     */
    private static final Type PARAMS_LIST_TYPE = new TypeToken<List<TestsChartParameter>>() {
    }.getType();
    private List<TestsChartParameter> mParameters = new ArrayList<>();


    public TestsChartParameters(List<TestsChartParameter> paramsList) {
        if (paramsList != null) {
            for (TestsChartParameter parameter : paramsList) {
                if (parameter.isChecked()) {
                    mParameters.add(parameter);
                }
            }
        }
    }

    /**
     * A stored standard parameter, one with a non-null name id, matches any param with the same
     * group id. A stored custom parameter matches only when both names are non-null and equal.
     */
    public boolean contains(TestsChartParameter param) {
        for (TestsChartParameter parameter : mParameters) {
            if (parameter.getTestValueNameId() != null) {
                if (parameter.getTestValueGroupId() == param.getTestValueGroupId()) {
                    return true;
                }
            } else {
                if (parameter.getTestValueNameId() == null) {
                    if (parameter.getName() != null && param.getName() != null && parameter.getName().equals(param.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike the constructor, add does not check isChecked.
     */
    public void add(TestsChartParameter chartParameter) {
        if (!contains(chartParameter)) {
            mParameters.add(chartParameter);
        }
    }

    public void remove(TestsChartParameter chartParameter) {
        mParameters.remove(chartParameter);
    }

    public String toJson() {
        return new Gson().toJson(mParameters, PARAMS_LIST_TYPE);
    }

    public static TestsChartParameters fromJson(String parametersJson) {
        // Null JSON gives an empty collection.
        if (parametersJson == null) {
            return new TestsChartParameters(null);
        }
        List<TestsChartParameter> list = new Gson().fromJson(parametersJson, PARAMS_LIST_TYPE);
        return new TestsChartParameters(list);
    }
}
