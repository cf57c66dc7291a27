/*
 * Lists test values by the measure of their test value name, so filtering matches on the measure
 * text.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.tests.TestValue;

public class TestValueMeasuresChooseAdapter extends BaseChooseAdapter<TestValue> {
    public TestValueMeasuresChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(TestValue item) {
        return item.getTestValueName().getMeasure();
    }
}
