/*
 * Links one test type id to one test value name id as a row of the TestTypeTestValueNames table,
 * with the two column constants naming its keys.
 */
package com.peldalia.datalayer.models.tests;

import com.peldalia.datalayer.models.BaseEntity;

public class TestTypeTestValueName extends BaseEntity {

    public static final String TABLE_NAME = "TestTypeTestValueNames";

    public static final String TEST_TYPE_ID_COLUMN = "test_type_id";
    public static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";
    private String mTestTypeId;
    private String mTestValueNameId;

    /**
     * The only constructor, so both ids are supplied at creation. Either may still be null, and
     * both can change later through the setters.
     */
    public TestTypeTestValueName(String testTypeId, String testValueNameId) {
        mTestTypeId = testTypeId;
        mTestValueNameId = testValueNameId;
    }

    public String getTestTypeId() {
        return mTestTypeId;
    }

    public void setTestTypeId(String testTypeId) {
        mTestTypeId = testTypeId;
    }

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String testValueNameId) {
        mTestValueNameId = testValueNameId;
    }


}
