/*
 * Holds one group record that Gson fills with name, order, locale and a noMassCreation flag from
 * the JSON keys in the annotations. The constants name the matching columns of the
 * TestValueNameGroups table. It declares no row or parcel conversion of its own; its identity and
 * anything else come from ServerEntity.
 */
package com.peldalia.datalayer.models.tests;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class TestValueNameGroup extends ServerEntity {

    public static final String TABLE_NAME = "TestValueNameGroups";

    public static final String NAME_COLUMN = "name";
    public static final String ORDER_COLUMN = "order";
    public static final String LOCALE_COLUMN = "locale";
    public static final String NO_MASS_CREATION_COLUMN = "no_mass_creation";

    @SerializedName("name")
    private String mName;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("locale")
    private String mLocale;
    /**
     * False when the JSON leaves out the key, because Gson sets only the fields it finds on the
     * object built by the no-argument constructor.
     */
    @SerializedName("noMassCreation")
    private boolean mNoMassCreation;

    public TestValueNameGroup() {
        super();
    }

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

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public boolean isNoMassCreation() {
        return mNoMassCreation;
    }

    public void setNoMassCreation(boolean noMassCreation) {
        mNoMassCreation = noMassCreation;
    }
}
