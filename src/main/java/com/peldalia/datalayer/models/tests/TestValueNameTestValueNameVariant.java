/*
 * Represents one link between a test value name and a variant, each held as a String id, for the
 * TestValueNamesTestValueNameVariants table. It extends BaseEntity rather than ServerEntity and
 * carries no Gson annotations, so instances are made in code through the two-argument constructor.
 */
package com.peldalia.datalayer.models.tests;

import com.peldalia.datalayer.models.BaseEntity;

public class TestValueNameTestValueNameVariant extends BaseEntity {

    public static final String TABLE_NAME = "TestValueNamesTestValueNameVariants";

    public static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";
    public static final String TEST_VALUE_NAME_VARIANT_ID_COLUMN = "test_value_name_variant_id";

    private String mTestValueNameId;
    private String mTestValueNameVariantId;

    /**
     * Stores both ids exactly as given, with no null or empty check; the name id comes first and
     * the variant id second.
     */
    public TestValueNameTestValueNameVariant(String testValueNameId,
                                             String testValueNameVariantId) {
        mTestValueNameId = testValueNameId;
        mTestValueNameVariantId = testValueNameVariantId;
    }

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String testValueNameId) {
        mTestValueNameId = testValueNameId;
    }

    public String getTestValueNameVariantId() {
        return mTestValueNameVariantId;
    }

    public void setTestValueNameVariantId(String testValueNameVariantId) {
        mTestValueNameVariantId = testValueNameVariantId;
    }
}
