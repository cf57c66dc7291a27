/*
 * Holds one variant value with its display order and locale, which Gson fills from the value,
 * order and locale keys. The owning test value name id and the group id are transient, so Gson
 * neither reads nor writes them; code must set them through their setters after parsing.
 */
package com.peldalia.datalayer.models.tests;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class TestValueNameVariant extends ServerEntity {

    public static final String TABLE_NAME = "TestValueNameVariants";

    public static final String VALUE_COLUMN = "value";
    public static final String ORDER_COLUMN = "order";
    public static final String LOCALE_COLUMN = "locale";
    public static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";

    @SerializedName("value")
    private String mValue;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("locale")
    private String mLocale;
    /**
     * Null after JSON parsing until setTestValueNameId is called; TEST_VALUE_NAME_ID_COLUMN names
     * its column.
     */
    private transient String mTestValueNameId;
    /**
     * Stays 0 after parsing unless setGroupId is called, since transient fields are skipped by
     * Gson.
     */
    private transient int mGroupId;

    public TestValueNameVariant() {
        super();
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String testValueNameId) {
        mTestValueNameId = testValueNameId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }
}
