/*
 * Mirrors a TestValueNameVariant for notification JSON, copying id, server id, value, order and
 * locale in its single constructor. Gson maps each field to its annotated key. With no no-arg
 * constructor declared, Gson creates deserialized instances without running any constructor.
 */
package com.peldalia.datalayer.models.tests.notification;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;

public class TestValueNameVariantNotificationData extends ServerEntity {
    @SerializedName("value")
    private String mValue;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("locale")
    private String mLocale;

    /**
     * Requires a non-null variant; each getter result is stored exactly as returned.
     */
    public TestValueNameVariantNotificationData(TestValueNameVariant testValueNameVariant) {
        setId(testValueNameVariant.getId());
        setServerId(testValueNameVariant.getServerId());
        setValue(testValueNameVariant.getValue());
        setOrder(testValueNameVariant.getOrder());
        setLocale(testValueNameVariant.getLocale());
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
}
