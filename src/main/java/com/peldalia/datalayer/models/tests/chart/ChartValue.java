/*
 * Holds one chart point: the value name id it belongs to, an int custom field, a float reading and
 * the Joda DateTime of that reading, set and read through plain accessors with no checks.
 */
package com.peldalia.datalayer.models.tests.chart;

import org.joda.time.DateTime;

public class ChartValue {
    private String mTestValueNameId;
    /**
     * Stored as an int even though the getter says name; setCustomName stores its
     * testValueNameCustomId argument here unchanged.
     */
    private int mCustomName;
    private float mValue;
    private DateTime mDate;

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(String testValueNameId) {
        mTestValueNameId = testValueNameId;
    }

    public int getCustomName() {
        return mCustomName;
    }

    public void setCustomName(int testValueNameCustomId) {
        mCustomName = testValueNameCustomId;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }
}
