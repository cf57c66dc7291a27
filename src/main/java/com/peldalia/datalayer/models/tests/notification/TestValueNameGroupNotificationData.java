/*
 * Describes a group of test value names in notification JSON: name, display order, locale and a
 * noMassCreation entry, with identifiers inherited from ServerEntity. The accessors only store and
 * return values.
 */
package com.peldalia.datalayer.models.tests.notification;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class TestValueNameGroupNotificationData extends ServerEntity {
    @SerializedName("name")
    private String mName;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("noMassCreation")
    private String mNoMassCreation;
    @SerializedName("locale")
    private String mLocale;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getNoMassCreation() {
        return mNoMassCreation;
    }

    public void setNoMassCreation(String noMassCreation) {
        mNoMassCreation = noMassCreation;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }
}
