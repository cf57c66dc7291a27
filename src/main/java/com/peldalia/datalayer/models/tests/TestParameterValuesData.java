package com.peldalia.datalayer.models.tests;

import java.util.List;

/**
 * The stored values of one test parameter (a value name group or a custom name), for its history.
 */
public class TestParameterValuesData {

    private int mGroupId;
    private String mName;
    private List<TestValueData> mValues;

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<TestValueData> getValues() {
        return mValues;
    }

    public void setValues(List<TestValueData> values) {
        mValues = values;
    }
}
